// Stand-in for the imported AnnotationType.
package edu.kit.joana.api.annotations;

public enum AnnotationType { SOURCE, SINK }
