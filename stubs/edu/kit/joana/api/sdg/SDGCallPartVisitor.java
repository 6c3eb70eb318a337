// Stand-in for the imported SDGCallPartVisitor.
package edu.kit.joana.api.sdg;

public interface SDGCallPartVisitor {
	void visitActualParameter(SDGActualParameter parameter);

	void visitCallInstruction(SDGCall call);

	void visitExceptionNode(SDGCallExceptionNode exceptionNode);

	void visitReturnNode(SDGCallReturnNode returnNode);
}
