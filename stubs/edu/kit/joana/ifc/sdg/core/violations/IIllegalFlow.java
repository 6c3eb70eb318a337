// Stand-in for the imported IIllegalFlow.
package edu.kit.joana.ifc.sdg.core.violations;

public interface IIllegalFlow<T> {
	T getSource();

	T getSink();
}
