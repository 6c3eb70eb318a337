/*
 * Runs ObjSensFlowReporter on the graph from ObjSensFlowExample, which is rebuilt before every
 * test so that added nodes, edges and annotations stay local to that test. The tests check the
 * sources and sinks reported, the bytecode order of a chop, the effect of the multi-threaded flag
 * on interference edges, null chops when chops are off, how a failing chop surfaces, parallel
 * against sequential chops, parameter indices per call part, and the cross product of contexts.
 */
package edu.kit.joana.flowanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static edu.kit.joana.flowanalyzer.example.ObjSensFlowExample.DEMO;
import static edu.kit.joana.flowanalyzer.example.ObjSensFlowExample.MAIN;
import static edu.kit.joana.flowanalyzer.example.ObjSensFlowExample.node;

import edu.kit.joana.api.annotations.AnnotationType;
import edu.kit.joana.api.annotations.IFCAnnotation;
import edu.kit.joana.api.sdg.SDGCallExceptionNode;
import edu.kit.joana.api.sdg.SDGCallPart;
import edu.kit.joana.flowanalyzer.example.ObjSensFlowExample;
import edu.kit.joana.ifc.sdg.core.SecurityNode;
import edu.kit.joana.ifc.sdg.graph.SDG;
import edu.kit.joana.ifc.sdg.graph.SDGNode;
import edu.kit.joana.ifc.sdg.graph.SDGNode.Kind;
import edu.kit.joana.ifc.sdg.graph.SDGNode.Operation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class ObjSensFlowReporterTest {
	private ObjSensFlowExample input;

	@Before
	public void setUp() throws Exception {
		input = ObjSensFlowExample.build();
	}

	/**
	 * The three flags go to compileReport in the same order as in ObjSensFlowExample.main.
	 */
	private ObjSensFlowReport report(IObjContextAnalysis oca, boolean multiThreaded, boolean computeChops,
			boolean parallelChops) {
		return new ObjSensFlowReporter(input.analysis, oca).compileReport(input.flows, multiThreaded, computeChops,
				parallelChops);
	}

	private ObjSensFlowReport report(boolean multiThreaded, boolean computeChops, boolean parallelChops) {
		return report(new ObjSensFlowExample.EntryContexts(), multiThreaded, computeChops, parallelChops);
	}

	/**
	 * Reads the chop of whichever violation the set yields first. It fails if there is no
	 * violation, and it throws NullPointerException if that chop is null.
	 */
	private List<Integer> chopIndices(ObjSensFlowReport report) {
		List<Integer> ret = new ArrayList<>();
		for (Location l : report.violations.iterator().next().chop) {
			ret.add(l.bcIndex);
		}
		return ret;
	}

	/**
	 * Returns the first annotation of the type in the order added, or null when there is none.
	 */
	private SDGCallPart annotated(AnnotationType type) {
		for (IFCAnnotation ann : input.analysis.getAnnotations()) {
			if (ann.getType() == type) {
				return (SDGCallPart) ann.getProgramPart();
			}
		}
		return null;
	}

	@Test
	public void reportsAnnotatedPartsWithoutFlows() {
		// With no flows, the report still lists the annotated source and sink but no violations.
		ObjSensFlowReport r = new ObjSensFlowReporter(input.analysis, new ObjSensFlowExample.EntryContexts())
				.compileReport(List.of(), false, true, false);
		// The entry node's Location has index -1, and its id is 0 because the entry node's id is
		// 0; equality compares this id.
		Location entry = new Location(MAIN, -1);
		entry.setId(0);
		// secret's return value is part -1 of the call at index 0, and leak's argument is part 0
		// of the call at index 9.
		assertEquals(Set.of(new POI(new Location(MAIN, 0), -1, Set.of(DEMO + "secret()I"), List.of(entry))), r.sources);
		assertEquals(Set.of(new POI(new Location(MAIN, 9), 0, Set.of(DEMO + "leak(I)V"), List.of(entry))), r.sinks);
		assertEquals(0, r.violations.size());
	}

	@Test
	public void chopMapsActualNodesToTheirCallsInOrder() {
		ObjSensFlowReport r = report(false, true, false);
		assertEquals(1, r.violations.size());
		// ret maps to its call at 0, add stays at 6, and param maps to its call at 9, in ascending
		// order.
		assertEquals(List.of(0, 6, 9), chopIndices(r));
		for (Location l : r.violations.iterator().next().chop) {
			assertFalse(l.local2Vn.isEmpty());
		}
	}

	@Test
	public void onlyThreadChopperFollowsInterference() {
		SDG sdg = input.analysis.getProgram().getSDG();
		// This node at index 8 is joined to source and sink only by interference edges, so only a
		// chopper that follows them can reach it.
		SecurityNode other = node(6, Kind.EXPRESSION, Operation.ASSIGN, "other thread", 8);
		sdg.addInterferenceEdge(input.flows.get(0).getSource(), other);
		sdg.addInterferenceEdge(other, input.flows.get(0).getSink());
		// With multiThreaded false, index 8 is missing; with it true, the chop also holds 8.
		assertEquals(List.of(0, 6, 9), chopIndices(report(false, true, false)));
		assertEquals(List.of(0, 6, 8, 9), chopIndices(report(true, true, false)));
	}

	@Test
	public void noChopsGiveNullChop() {
		// With chops off, the flow is still reported, but its chop is null.
		ObjSensFlowReport r = report(false, false, false);
		assertEquals(1, r.violations.size());
		assertNull(r.violations.iterator().next().chop);
	}

	@Test(timeout = 10000)
	public void failedChopFailsTheReport() {
		// This node is in procedure 1, which has no ENTRY node in the graph, so getEntry(1) gives
		// null; the two edges below put it on the source-to-sink path.
		SecurityNode noEntry = new SecurityNode(6, Kind.EXPRESSION, Operation.ASSIGN, "no entry", 1, MAIN, 7);
		SDG sdg = input.analysis.getProgram().getSDG();
		sdg.addEdge(input.flows.get(0).getSource(), noEntry);
		sdg.addEdge(noEntry, input.flows.get(0).getSink());
		try {
			report(false, true, false);
			// Fails the test if the report returns normally.
			assertTrue(false);
		} catch (RuntimeException e) {
			// The NullPointerException must arrive as the cause of a RuntimeException rather than
			// be thrown directly.
			assertTrue(e.getCause() instanceof NullPointerException);
		}
	}

	@Test
	public void parallelChopsEqualSequential() {
		// Both violation sets compare equal, chops included, through
		// IllicitFlowWithContexts.equals.
		assertEquals(report(false, true, false).violations, report(false, true, true).violations);
	}

	@Test
	public void parameterIndexPerCallPart() {
		// Adds a second source: the exception part of the same secret() call, whose node links to
		// no CALL node.
		SecurityNode exc = node(6, Kind.ACTUAL_OUT, Operation.ACTUAL_OUT, "exc", -1);
		input.analysis.addAnnotation(new IFCAnnotation(AnnotationType.SOURCE,
				new SDGCallExceptionNode(exc, annotated(AnnotationType.SOURCE).getOwningCall())));
		Set<Integer> params = new HashSet<>();
		for (POI p : report(false, true, false).sources) {
			params.add(p.param);
		}
		// The return value yields -1 and the exception -2, as POI.param documents.
		assertEquals(Set.of(-1, -2), params);
	}

	@Test(expected = UnsupportedOperationException.class)
	public void annotatedCallInstructionFails() {
		// Annotates the SDGCall itself rather than one of its parts, which the report rejects with
		// UnsupportedOperationException.
		input.analysis.addAnnotation(new IFCAnnotation(AnnotationType.SINK,
				annotated(AnnotationType.SINK).getOwningCall()));
		report(false, true, false);
	}

	@Test
	public void everySourceContextMeetsEverySinkContext() {
		// Gives the source node two contexts and every other node three, each context a single
		// CALL node; init is empty, so the SDG is not needed.
		ObjSensFlowReport r = report(new IObjContextAnalysis() {
			@Override
			public void init(SDG sdg) {
			}

			@Override
			public Set<List<SDGNode>> computePossibleContexts(SDGNode node) {
				Set<List<SDGNode>> ret = new HashSet<>();
				// Compares by identity, against the very node the flow returns.
				int n = node == input.flows.get(0).getSource() ? 2 : 3;
				for (int i = 0; i < n; i++) {
					// Distinct bytecode indices and ids keep the contexts distinct as Locations.
					ret.add(List.of(node(10 + i, Kind.CALL, Operation.CALL, "ctx", i)));
				}
				return ret;
			}
		}, false, true, false);
		assertEquals(2, r.sources.size());
		assertEquals(3, r.sinks.size());
		// 2 source contexts times 3 sink contexts gives 6 violations, one for each pair.
		assertEquals(6, r.violations.size());
	}
}
