/*
 * Tiny program in which secret()'s value, plus one, is passed to leak and printed.
 */
package edu.kit.joana.flowanalyzer.example;

/** The small program that the example analyses: a secret flows into leak. */
public class Demo {
	public static void main(String[] args) {
		int s = secret();
		int t = s + 1;
		leak(t);
	}

	static int secret() {
		return 42;
	}

	static void leak(int x) {
		System.out.println(x);
	}
}
