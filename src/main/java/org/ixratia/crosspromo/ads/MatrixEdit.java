package org.ixratia.crosspromo.ads;

import android.graphics.Matrix;

/**
 * Record pairing a view target with a matrix and whether that matrix is new, added or deleted; all
 * fields are public and mutable.
 */
public class MatrixEdit {
    public enum ChangeType { NEW, ADD, DELETE }

    public ViewTarget target;
    public Matrix matrix;
    public ChangeType changeType;

    public MatrixEdit(ViewTarget target, Matrix matrix, ChangeType changeType) {
        this.target = target;
        this.matrix = matrix;
        this.changeType = changeType;
    }
}
