// Stand-in for the imported Pair.
package edu.kit.joana.util;

public record Pair<A, B>(A first, B second) {
	public static <A, B> Pair<A, B> pair(A first, B second) {
		return new Pair<>(first, second);
	}
}
