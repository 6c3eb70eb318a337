// Stand-in for the imported SDGBuilder: builds no SDG, only finds each procedure's method in WALA.
package edu.kit.joana.wala.core;

import com.ibm.wala.classLoader.IClass;
import com.ibm.wala.classLoader.IMethod;
import com.ibm.wala.core.util.config.AnalysisScopeReader;
import com.ibm.wala.ipa.callgraph.impl.Everywhere;
import com.ibm.wala.ipa.callgraph.cha.CHACallGraph;
import com.ibm.wala.ipa.cha.ClassHierarchyException;
import com.ibm.wala.ipa.cha.ClassHierarchyFactory;
import com.ibm.wala.ipa.cha.IClassHierarchy;
import com.ibm.wala.types.ClassLoaderReference;
import com.ibm.wala.types.Selector;
import com.ibm.wala.types.TypeReference;
import com.ibm.wala.util.CancelException;

import edu.kit.joana.ifc.sdg.graph.SDG;

import java.io.IOException;

public class SDGBuilder {
	private final SDG sdg;
	private final IClassHierarchy cha;
	private final CHACallGraph callGraph;

	public SDGBuilder(SDG sdg, String classPath) throws IOException, ClassHierarchyException {
		this.sdg = sdg;
		this.cha = ClassHierarchyFactory.make(AnalysisScopeReader.instance.makeJavaBinaryAnalysisScope(classPath, null));
		this.callGraph = new CHACallGraph(cha);
	}

	/** The PDG of the method named by the procedure's ENTRY node, or null where it is not on the class path. */
	public synchronized PDG getPDGforId(int procId) {
		String signature = sdg.getEntry(procId).getBytecodeMethod();
		int dot = signature.lastIndexOf('.', signature.indexOf('('));
		IClass c = cha.lookupClass(TypeReference.findOrCreate(ClassLoaderReference.Application,
				"L" + signature.substring(0, dot).replace('.', '/')));
		IMethod m = c == null ? null : c.getMethod(Selector.make(signature.substring(dot + 1)));
		if (m == null || !m.getSignature().equals(signature)) {
			return null;
		}
		try {
			return new PDG(callGraph.findOrCreateNode(m, Everywhere.EVERYWHERE));
		} catch (CancelException e) {
			throw new IllegalStateException(e);
		}
	}
}
