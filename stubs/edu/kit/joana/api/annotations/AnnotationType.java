// Stand-in for JOANA's AnnotationType.
package edu.kit.joana.api.annotations;

public enum AnnotationType { SOURCE, SINK }
