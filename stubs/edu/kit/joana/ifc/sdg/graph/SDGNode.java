// Stand-in for the imported SDGNode: a node of a hand-built SDG.
package edu.kit.joana.ifc.sdg.graph;

public class SDGNode {
	/**
	 * Only five kinds exist here, while JOANA's SDGNode.Kind has many more, such as FORMAL_IN,
	 * FORMAL_OUT and EXIT.
	 */
	public enum Kind { ENTRY, CALL, ACTUAL_IN, ACTUAL_OUT, EXPRESSION }

	public enum Operation { ENTRY, CALL, ACTUAL_IN, ACTUAL_OUT, ASSIGN }

	private final int id;
	private final Kind kind;
	private final Operation operation;
	private final String label;
	private final int proc;
	private final String bytecodeMethod;
	private final int bytecodeIndex;

	public SDGNode(int id, Kind kind, Operation operation, String label, int proc, String bytecodeMethod,
			int bytecodeIndex) {
		this.id = id;
		this.kind = kind;
		this.operation = operation;
		this.label = label;
		this.proc = proc;
		this.bytecodeMethod = bytecodeMethod;
		this.bytecodeIndex = bytecodeIndex;
	}

	public int getId() {
		return id;
	}

	public Kind getKind() {
		return kind;
	}

	public Operation getOperation() {
		return operation;
	}

	public String getLabel() {
		return label;
	}

	public int getProc() {
		return proc;
	}

	public String getBytecodeMethod() {
		return bytecodeMethod;
	}

	public int getBytecodeIndex() {
		return bytecodeIndex;
	}
}
