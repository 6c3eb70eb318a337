/*
 * Identifies a program point by method signature, bytecode index and node id; label, operation and
 * local2Vn only feed toString. compareTo, equals and hashCode all use just method, bcIndex and id,
 * so two Locations that differ only in label are equal, and sorting orders by method, then index,
 * then id. id starts at 0 and changes only through setId; because hashCode includes it, a Location
 * must not be changed that way while it sits in a hash set.
 */
package edu.kit.joana.flowanalyzer;

import edu.kit.joana.api.sdg.SDGCallPart;
import edu.kit.joana.ifc.sdg.graph.SDGNode;

import java.util.Comparator;
import java.util.Objects;

/** A bytecode position in a method, ordered and equal by method, bytecode index and node id. */
public class Location implements Comparable<Location> {
	/**
	 * Uses natural String order on method, so a null method throws NullPointerException in any
	 * comparison.
	 */
	private static final Comparator<Location> ORDER = Comparator.comparing((Location l) -> l.method)
			.thenComparingInt(l -> l.bcIndex).thenComparingInt(l -> l.id);

	public final String method;
	public final int bcIndex;
	public final String label;
	public final SDGNode.Operation operation;
	/** The method's local-variable stores, "x:y" pairs joined by commas. */
	public final String local2Vn;
	private int id;

	/**
	 * Takes the owning call's CALL node, so every part of one call shares the call instruction's
	 * index; for example, ret (index -1) maps to callSecret's 0.
	 */
	public Location(SDGCallPart callPart) {
		this(callPart.getOwningCall().getNode().getBytecodeMethod(),
				callPart.getOwningCall().getNode().getBytecodeIndex());
	}

	public Location(String method, int bcIndex) {
		this(method, bcIndex, null, null, null);
	}

	public Location(String method, int bcIndex, String label, SDGNode.Operation operation, String local2Vn) {
		this.method = method;
		this.bcIndex = bcIndex;
		this.label = label;
		this.operation = operation;
		this.local2Vn = local2Vn;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int compareTo(Location other) {
		return ORDER.compare(this, other);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Location && compareTo((Location) o) == 0;
	}

	@Override
	public int hashCode() {
		return Objects.hash(method, bcIndex, id);
	}

	@Override
	public String toString() {
		// Without a label only "method:index" is printed; with one, operation, label and the local
		// stores in braces follow.
		return method + ":" + bcIndex + (label == null ? "" : " " + operation + " " + label + " {" + local2Vn + "}");
	}
}
