// Stand-in for JOANA's IIllegalFlow.
package edu.kit.joana.ifc.sdg.core.violations;

public interface IIllegalFlow<T> {
	T getSource();

	T getSink();
}
