/*
 * Supplies ObjSensFlowReporter with a full input: an IFCAnalysis over a six-node graph for
 * Demo.main, with secret()'s return value as source and leak's parameter 0 as sink, and the one
 * illegal flow from that return node to that parameter node. main hands this input and an
 * EntryContexts analysis to the reporter and prints the report. The test class calls build()
 * before every test and uses node() to add nodes, so each test can change the graph or annotations
 * without affecting the others.
 */
package edu.kit.joana.flowanalyzer.example;

import edu.kit.joana.api.IFCAnalysis;
import edu.kit.joana.api.annotations.AnnotationType;
import edu.kit.joana.api.annotations.IFCAnnotation;
import edu.kit.joana.api.sdg.SDGActualParameter;
import edu.kit.joana.api.sdg.SDGCall;
import edu.kit.joana.api.sdg.SDGCallReturnNode;
import edu.kit.joana.api.sdg.SDGProgram;
import edu.kit.joana.api.sdg.SDGProgramPart;
import edu.kit.joana.flowanalyzer.IObjContextAnalysis;
import edu.kit.joana.flowanalyzer.ObjSensFlowReporter;
import edu.kit.joana.ifc.sdg.core.SecurityNode;
import edu.kit.joana.ifc.sdg.core.violations.IIllegalFlow;
import edu.kit.joana.ifc.sdg.graph.SDG;
import edu.kit.joana.ifc.sdg.graph.SDGNode;
import edu.kit.joana.ifc.sdg.graph.SDGNode.Kind;
import edu.kit.joana.ifc.sdg.graph.SDGNode.Operation;
import edu.kit.joana.ifc.sdg.util.JavaMethodSignature;

import java.util.List;
import java.util.Set;

/** Does the caller's part: builds the SDG of Demo.main by hand and reports its illegal flow. */
public class ObjSensFlowExample {
	/**
	 * Ends with a dot so a descriptor can be appended: DEMO + "secret()I" gives secret's full
	 * signature.
	 */
	public static final String DEMO = "edu.kit.joana.flowanalyzer.example.Demo.";
	public static final String MAIN = DEMO + "main([Ljava/lang/String;)V";

	public final IFCAnalysis analysis;
	/**
	 * Given directly rather than computed from analysis; build() puts in the single flow from ret
	 * to param.
	 */
	public final List<IIllegalFlow<SecurityNode>> flows;

	private ObjSensFlowExample(IFCAnalysis analysis, List<IIllegalFlow<SecurityNode>> flows) {
		this.analysis = analysis;
		this.flows = flows;
	}

	/** The input: Demo.main, secret()'s return value annotated as source, leak's parameter 0 as sink. */
	public static ObjSensFlowExample build() throws Exception {
		// Index -1 marks nodes with no instruction of their own; the tests expect the entry
		// context as Location(MAIN, -1) with id 0.
		SecurityNode entry = node(0, Kind.ENTRY, Operation.ENTRY, "main", -1);
		// The call indices 0 and 9 and the assignment's 6 are the bytecode indices the tests
		// expect in the chop, in that order.
		SecurityNode callSecret = node(1, Kind.CALL, Operation.CALL, "s = secret()", 0);
		SecurityNode ret = node(2, Kind.ACTUAL_OUT, Operation.ACTUAL_OUT, "ret", -1);
		SecurityNode add = node(3, Kind.EXPRESSION, Operation.ASSIGN, "t = s + 1", 6);
		SecurityNode callLeak = node(4, Kind.CALL, Operation.CALL, "leak(t)", 9);
		SecurityNode param = node(5, Kind.ACTUAL_IN, Operation.ACTUAL_IN, "param 0", -1);
		// Edges from entry make the SDG record it as procedure 0's ENTRY node, which EntryContexts
		// and the builder look up through getEntry.
		SDG sdg = new SDG();
		sdg.addEdge(entry, callSecret);
		sdg.addEdge(entry, add);
		sdg.addEdge(entry, callLeak);
		// SDGParameterUtils.locateCall looks one edge backward from an actual node for a CALL
		// node, so these edges tie ret and param to their calls.
		sdg.addEdge(callSecret, ret);
		sdg.addEdge(callLeak, param);
		// ret to add to param is the only path from source to sink, so a chop over dependence
		// edges holds exactly these three nodes.
		sdg.addEdge(ret, add);
		sdg.addEdge(add, param);
		SDGCall secret = new SDGCall(callSecret, Set.of(new JavaMethodSignature(DEMO + "secret()I")));
		SDGCall leak = new SDGCall(callLeak, Set.of(new JavaMethodSignature(DEMO + "leak(I)V")));
		SDGProgramPart source = new SDGCallReturnNode(ret, secret);
		SDGProgramPart sink = new SDGActualParameter(param, leak, 0);
		// Every annotated part must be in this list, because the program finds the parts at a node
		// only among these.
		IFCAnalysis analysis = new IFCAnalysis(new SDGProgram(sdg, "target/classes", List.of(secret, leak, source, sink)));
		analysis.addAnnotation(new IFCAnnotation(AnnotationType.SOURCE, source));
		analysis.addAnnotation(new IFCAnnotation(AnnotationType.SINK, sink));
		return new ObjSensFlowExample(analysis, List.of(new IIllegalFlow<SecurityNode>() {
			public SecurityNode getSource() {
				return ret;
			}

			public SecurityNode getSink() {
				return param;
			}
		}));
	}

	/**
	 * Every node gets procedure 0 and MAIN, so it belongs to the procedure whose ENTRY is node 0;
	 * failedChopFailsTheReport calls the SecurityNode constructor directly to get another
	 * procedure.
	 */
	public static SecurityNode node(int id, Kind kind, Operation operation, String label, int bcIndex) {
		return new SecurityNode(id, kind, operation, label, 0, MAIN, bcIndex);
	}

	/** Arguments: multiThreaded computeChops parallelChops, each true or false. */
	public static void main(String[] args) throws Exception {
		// Needs three arguments, and fewer throw ArrayIndexOutOfBoundsException;
		// Boolean.parseBoolean reads anything but a case-insensitive "true" as false.
		ObjSensFlowExample input = build();
		System.out.println(new ObjSensFlowReporter(input.analysis, new EntryContexts()).compileReport(input.flows,
				Boolean.parseBoolean(args[0]), Boolean.parseBoolean(args[1]), Boolean.parseBoolean(args[2])));
	}

	/** A node's one context: the ENTRY node of its procedure. */
	public static class EntryContexts implements IObjContextAnalysis {
		/**
		 * Null until init, so computePossibleContexts throws NullPointerException if it is called
		 * first.
		 */
		private SDG sdg;

		@Override
		public void init(SDG sdg) {
			this.sdg = sdg;
		}

		@Override
		public Set<List<SDGNode>> computePossibleContexts(SDGNode node) {
			// List.of rejects null, so a node whose procedure has no recorded ENTRY node makes
			// this throw NullPointerException.
			return Set.of(List.of(sdg.getEntry(node)));
		}
	}
}
