// Stand-in for the imported NodeAnnotationInfo: the annotation at a node.
package edu.kit.joana.api.annotations;

public class NodeAnnotationInfo {
	private final IFCAnnotation annotation;

	public NodeAnnotationInfo(IFCAnnotation annotation) {
		this.annotation = annotation;
	}

	public IFCAnnotation getAnnotation() {
		return annotation;
	}
}
