package edu.kit.joana.flowanalyzer;

import com.ibm.wala.cfg.ShrikeCFG;
import com.ibm.wala.ssa.IR;
import com.ibm.wala.util.intset.IntPair;

import edu.kit.joana.api.IFCAnalysis;
import edu.kit.joana.api.annotations.AnnotationType;
import edu.kit.joana.api.annotations.IFCAnnotation;
import edu.kit.joana.api.annotations.NodeAnnotationInfo;
import edu.kit.joana.api.sdg.SDGActualParameter;
import edu.kit.joana.api.sdg.SDGCall;
import edu.kit.joana.api.sdg.SDGCallExceptionNode;
import edu.kit.joana.api.sdg.SDGCallPart;
import edu.kit.joana.api.sdg.SDGCallPartVisitor;
import edu.kit.joana.api.sdg.SDGCallReturnNode;
import edu.kit.joana.api.sdg.SDGParameterUtils;
import edu.kit.joana.api.sdg.SDGProgram;
import edu.kit.joana.api.sdg.SDGProgramPart;
import edu.kit.joana.ifc.sdg.core.SecurityNode;
import edu.kit.joana.ifc.sdg.core.violations.IIllegalFlow;
import edu.kit.joana.ifc.sdg.graph.SDGNode;
import edu.kit.joana.ifc.sdg.graph.chopper.Chopper;
import edu.kit.joana.ifc.sdg.graph.chopper.NonSameLevelChopper;
import edu.kit.joana.ifc.sdg.graph.chopper.conc.ThreadChopper;
import edu.kit.joana.ifc.sdg.util.JavaMethodSignature;
import edu.kit.joana.util.Pair;
import edu.kit.joana.wala.core.PDG;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class ObjSensFlowReporter {

	private IFCAnalysis analysis;
	private SDGProgram program;
	private IObjContextAnalysis oca;
	private HashSet<SDGProgramPart> sources;
	private HashSet<SDGProgramPart> sinks;

	public ObjSensFlowReporter(IFCAnalysis analysis, IObjContextAnalysis oca) {
		this.analysis = analysis;
		this.program = analysis.getProgram();
		this.oca = oca;
		// The context analysis must be initialised with the SDG before computePossibleContexts is
		// called in compileReport.
		oca.init(this.program.getSDG());
		this.sources = collect(analysis, AnnotationType.SOURCE);
		this.sinks = collect(analysis, AnnotationType.SINK);
	}

	private HashSet<SDGProgramPart> collect(IFCAnalysis analysis, AnnotationType type) {
		HashSet<SDGProgramPart> ret = new HashSet<>();
		for (IFCAnnotation ann : analysis.getAnnotations()) {
			if (ann.getType() == type) {
				ret.add(ann.getProgramPart());
			}
		}
		return ret;
	}

	public ObjSensFlowReport compileReport(Collection<IIllegalFlow<SecurityNode>> illegalFlows, boolean multiThreaded,
			boolean computeChops, boolean parallelChops) {
		Set<IllicitFlowWithContexts> viosWithContexts = new HashSet<>();
		HashSet<POI> srcsWCtx = new HashSet<>();
		HashSet<POI> snksWCtx = new HashSet<>();

		// Each annotated node is recorded with every possible context, whether or not it takes
		// part in an illegal flow. The later loop adds to the same sets, and the sets drop equal
		// POIs.
		for (Map.Entry<SecurityNode, NodeAnnotationInfo> entry : analysis.getAnnotatedNodes().entrySet()) {
			SecurityNode n = entry.getKey();
			Set<List<SDGNode>> ctxs = oca.computePossibleContexts(n);

			if (entry.getValue().getAnnotation().getType() == AnnotationType.SOURCE) {
				// Assumes every annotated program part is a call part; anything else fails with
				// ClassCastException.
				addAllPPWCtxTo(n, (SDGCallPart) entry.getValue().getAnnotation().getProgramPart(), ctxs, srcsWCtx);
			} else {
				addAllPPWCtxTo(n, (SDGCallPart) entry.getValue().getAnnotation().getProgramPart(), ctxs, snksWCtx);
			}
		}

		// The queue is filled completely before any worker starts, so a null from poll() means
		// there is no work left rather than work still to come.
		LinkedBlockingQueue<ChopperTask> taskQueue = new LinkedBlockingQueue<>();

		/* collect all source-sink tuples matched to an illegal flow */
		for (IIllegalFlow<SecurityNode> iFlow : illegalFlows) {
			SDGNode src = iFlow.getSource();
			SDGNode snk = iFlow.getSink();

			for (SDGProgramPart ppSrc : program.collectCoveringCandidates(src)) {
				for (SDGProgramPart ppSnk : program.collectCoveringCandidates(snk)) {
					if (sources.contains(ppSrc) && sinks.contains(ppSnk)) {
						// Only call parts can become POIs, because createPOI needs the owning call
						// and a parameter index.
						if (!(ppSrc instanceof SDGCallPart ))
							throw new RuntimeException(ppSrc.getClass().toString());
						if (!(ppSnk instanceof SDGCallPart ))
							throw new RuntimeException(ppSnk.getClass().toString());
						// The same (src, snk) pair can be queued more than once when several
						// covering candidates match. Each copy is chopped again, and putIfAbsent
						// keeps the first result.
						taskQueue.add(new ChopperTask(src, snk));
						
					}
				}
			}
		}

		ConcurrentMap<Pair<SDGNode, SDGNode>, ChopperResult> chopMap = new ConcurrentHashMap<>();
		
		int cores;
		// Without chops a task only stores a null result, so one worker is enough.
		if (computeChops && parallelChops) {
			cores = Runtime.getRuntime().availableProcessors();
		} else {
			cores = 1;
		}
		ExecutorService executor = Executors.newFixedThreadPool(cores);
		// The latch counts one per worker, and each worker counts down exactly once, when it finds
		// the queue empty or fails. So await() below returns only after every worker has stopped.
		CountDownLatch countDown = new CountDownLatch(cores);
		
		Chopper chopper = createChopper(multiThreaded);

		System.out.println(String.format("Chop work is distributed onto a total of %d core(s).", cores));
		
		List<Future<?>> workers = new ArrayList<>();
		for (int i = 0; i < cores; i++) {
			workers.add(executor.submit(new Runnable() {
				@Override
				public void run() {
					while (true) {
						/* get next task */
						ChopperTask task = taskQueue.poll();
						
						/* if we are done, signal this and stop execution */
						if (task == null) {
							countDown.countDown();
							return;
						}
						
						/* else: do the work ;) */
						ArrayList<Location> adjChop = null;
						// When chops are off, adjChop stays null, and every
						// IllicitFlowWithContexts built later carries a null chop.
						if (computeChops) {
							try {
								Collection<SDGNode> unadjChop = chopper.chop(task.src, task.snk);
								adjChop = sortedChopSet(adjustChop(unadjChop));
							} catch (Throwable e) {
								countDown.countDown();
								throw e;
							}
						}
						
						/* put result to chop map */
						chopMap.putIfAbsent(Pair.pair(task.src, task.snk), new ChopperResult(adjChop));
					}
				}
			}));
		}
		
		// observation thread!!!
		Timer timer = new Timer();
		TimerTask observer =  new TimerTask() {
			int noSeconds = 0;
			@Override
			public void run() {
				if (chopMap.size() == 0) {
					return;
				}
				noSeconds++;
			}
		};
		timer.schedule(observer, 1000, 1000);
		
		try {
			countDown.await();
			// Rethrows the exception of a worker that failed.
			for (Future<?> worker : workers) {
				worker.get();
			}
		} catch (InterruptedException e) {
			throw new RuntimeException("got interrupted!");
		} catch (ExecutionException e) {
			throw new RuntimeException(e.getCause());
		} finally {
			timer.cancel();
			// Once the workers have returned, shutdown only releases the idle pool threads.
			executor.shutdown();
		}
		
		// This loop must apply the same source/sink and call-part conditions as the queueing loop
		// above. Then every pair reaching chopMap.get was queued and has an entry.
		for (IIllegalFlow<SecurityNode> iFlow : illegalFlows) {
			SDGNode src = iFlow.getSource();
			SDGNode snk = iFlow.getSink();

			for (SDGProgramPart ppSrc : program.collectCoveringCandidates(src)) {
				for (SDGProgramPart ppSnk : program.collectCoveringCandidates(snk)) {
					if (sources.contains(ppSrc) && sinks.contains(ppSnk)) {
						if (!(ppSrc instanceof SDGCallPart ))
							throw new RuntimeException(ppSrc.getClass().toString());
						if (!(ppSnk instanceof SDGCallPart ))
							throw new RuntimeException(ppSnk.getClass().toString());

						/* derive objsensSrc and objsensSnk */
						SDGCallPart cpSrc = (SDGCallPart) ppSrc;
						SDGCallPart cpSnk = (SDGCallPart) ppSnk;

						Set<List<SDGNode>> srcCtxs = oca.computePossibleContexts(src);
						Set<List<SDGNode>> snkCtxs = oca.computePossibleContexts(snk);

						for (List<SDGNode> srcCtx : srcCtxs) {
							POI srcCpCtx = createPOI(src, cpSrc, srcCtx);
							srcsWCtx.add(srcCpCtx);

							for (List<SDGNode> snkCtx : snkCtxs) {
								POI snkCpCtx = createPOI(snk, cpSnk, snkCtx);
								snksWCtx.add(snkCpCtx);
								// Every source context is paired with every sink context, e.g. 2
								// source contexts and 3 sink contexts give 6 entries sharing one
								// chop.
								viosWithContexts.add(new IllicitFlowWithContexts(srcCpCtx, snkCpCtx,
										chopMap.get(Pair.pair(src, snk)).result));

							}
						}
					}
				}
			}
		}
					
		return new ObjSensFlowReport(srcsWCtx, snksWCtx, viosWithContexts);
	}

	private POI createPOI(SDGNode node, SDGCallPart callPart, List<SDGNode> context) {
		Location loc = new Location(callPart);
		int param = getParameter(callPart);
		Set<String> possibleTargets = convertSignatures(callPart.getOwningCall().getPossibleTargets());
		List<Location> ctx = translateContext(context);
		return new POI(loc, param, possibleTargets, ctx);
	}

	private List<Location> translateContext(List<SDGNode> ctx) {
		List<Location> ret = new ArrayList<>();
		for (SDGNode n : ctx) {
			ret.add(translateSDGNode(n));
		}
		return ret;
	}

	/**
	 * The node id is kept so that locations from distinct nodes at the same bytecode position stay
	 * distinguishable.
	 */
	private Location translateSDGNode(SDGNode n) {
		String method = program.getSDG().getEntry(n).getBytecodeMethod();
		int bcIndex = n.getBytecodeIndex();
		Location l = new Location(method, bcIndex);
		l.setId(n.getId());
		return l;
	}
	
	private int getParameter(SDGCallPart callPart) {
		return new GiveMeTheIndex().getIndex(callPart);
	}

	private Set<String> convertSignatures(Set<JavaMethodSignature> sigs) {
		Set<String> ret = new HashSet<>();
		for (JavaMethodSignature s : sigs) {
			ret.add(s.toBCString());
		}
		return ret;
	}

	private void addAllPPWCtxTo(SDGNode node, SDGCallPart pp, Set<List<SDGNode>> ctxs, Set<POI> ppWCtxs) {
		for (List<SDGNode> ctx : ctxs) {
			ppWCtxs.add(createPOI(node, pp, ctx));
		}
	}
	
	/**
	 * Generates a list that contains the source code locations of the
	 * statements that cause any kind of dependence (data or control) from some
	 * source to some sink. For this purpose, all nodes of the chop will be
	 * translated.
	 * 
	 * @param chop
	 *            A set of nodes relevant for a chop between some source and
	 *            some sink, if any such exists, or the empty set else.
	 * 
	 * @return A list of locations in which each node is either taken
	 *         unaltered, since it is a true statement node (top-level program
	 *         point node), or mapped to the call it belongs to if it is an
	 *         actual parameter node.
	 */
	private ArrayList<Location> adjustChop(Collection<SDGNode> chop) {
		ArrayList<Location> ret = new ArrayList<>();
		
		for(SDGNode n : chop){
			SDGNode toAdd = null;
			// A non-negative bytecode index marks a statement node; negative ones are expression
			// or parameter nodes.
			if(n.getBytecodeIndex() >= 0) {
				/* not an expression */
				toAdd = n;
			} else {
				switch(n.getKind()) {
				case ACTUAL_IN:
				case ACTUAL_OUT:
					/* we can map up to the top-level statement: the call */
					toAdd = SDGParameterUtils.locateCall(n, program.getSDG());
					break;
				default:
					/* nichts machen!!! */
				}
			}
			/* add the new node, but only if this is a top level node */
			if(toAdd != null && !ret.contains(toAdd)){

				// get the LocalMap
				IR.SSA2LocalMap map = null;
				IntPair[] localStoreMap = null;
				ShrikeCFG shrikeCFG = null;
				List<String> local2Vn = new LinkedList<String>();
				try {
					// get the corresponding PDG, if any
					PDG pdg = program.getBuilder().getPDGforId(toAdd.getProc());

					// read the IR corresponding to the above PDG
					if (pdg != null) {
						IR ir = pdg.cgNode.getIR();
						// The IR's field named localMap, matched case-insensitively, is read by
						// reflection. Its localStoreMap and shrikeCFG fields are then read the
						// same way. The search stops once a store map is found. If no such fields
						// exist, the location gets an empty variable mapping.
						for (final Field f : ir.getClass().getDeclaredFields()) {
							if (f.getName().toLowerCase().equals("localmap")) {
								f.setAccessible(true);
								// get the IR's LocalMap
								map = (IR.SSA2LocalMap) f.get(ir);
								
								for (final Field mapField : map.getClass().getDeclaredFields()) {
									if (mapField.getName().toLowerCase().equals("localstoremap")) {
										mapField.setAccessible(true);
										// get the IR's LocalStoreMap
										localStoreMap = (IntPair[]) mapField.get(map);
										
									} else if (mapField.getName().toLowerCase().equals("shrikecfg")) {
										mapField.setAccessible(true);
										// get the IR's ShrikeCFG
										shrikeCFG = (ShrikeCFG) mapField.get(map);										
									}
								}
								
								if (localStoreMap != null) {
									break;
								}
							}
						}

					}
				} catch (IllegalArgumentException | IllegalAccessException e) {
					e.printStackTrace();
				}

				// fill in variable mapping
				if (localStoreMap != null) {
					// Null entries are skipped, and each pair is written as "x:y". For example,
					// pairs (3,5) and (7,2) give "3:5,7:2".
					for (IntPair pair : localStoreMap) {
						if (pair != null) {
							local2Vn.add(pair.getX() + ":" + pair.getY()); 
						}
					}
				}	
				
				ret.add(new Location(program.getSDG().getEntry(toAdd).getBytecodeMethod(), toAdd.getBytecodeIndex(),
						toAdd.getLabel(), toAdd.getOperation(), String.join(",", local2Vn)));
			}
		}
		return ret;
	}
	
	/**
	 * Generates a list of locations from a given collection of locations such
	 * that all duplicates are filtered out and the order of the remaining
	 * locations is deterministic.
	 * 
	 * @param chopNodes
	 *            A collection of locations, perhaps a list.
	 * 
	 * @return A list of unique locations, sorted in a deterministic way.
	 */
	private ArrayList<Location> sortedChopSet(Collection<Location> chopNodes) {
		// Duplicates and order follow Location's compareTo, so equal-comparing locations collapse
		// into one.
		TreeSet<Location> chopSet = new TreeSet<>(chopNodes);
		return new ArrayList<>(chopSet);
	}

	/**
	 * ThreadChopper is used when the program is analysed as multi-threaded; otherwise a
	 * NonSameLevelChopper is used over the same SDG.
	 */
	private Chopper createChopper(boolean multiThreaded) {
		if (multiThreaded) {
			return new ThreadChopper(program.getSDG());
		} else {
			return new NonSameLevelChopper(program.getSDG());
		}
	}
	
	private static class ChopperResult {
		public final Collection<Location> result;

		ChopperResult(Collection<Location> result) {
			this.result = result;
		}
	}
	
	private static class ChopperTask {
		public final SDGNode src;
		public final SDGNode snk;

		public ChopperTask(SDGNode src, SDGNode snk) {
			this.src = src;
			this.snk = snk;
		}
	}

	/**
	 * Maps a call part to a parameter index: an actual parameter gives its own index, the return
	 * node gives -1, and the exception node gives -2. The call instruction itself is rejected.
	 */
	private static class GiveMeTheIndex implements SDGCallPartVisitor {
		int index;

		public int getIndex(SDGCallPart cp) {
			cp.acceptVisitor(this);
			return index;
		}

		@Override
		public void visitActualParameter(SDGActualParameter parameter) {
			index = parameter.getIndex();
		}

		@Override
		public void visitCallInstruction(SDGCall call) {
			throw new UnsupportedOperationException("not applicable!");
		}

		@Override
		public void visitExceptionNode(SDGCallExceptionNode exceptionNode) {
			index = -2;
		}

		@Override
		public void visitReturnNode(SDGCallReturnNode returnNode) {
			index = -1;
		}
	}
}
