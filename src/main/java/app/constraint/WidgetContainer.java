/*
 * Holds padding, margin and measured-size state for a widget that contains child widgets, and
 * measures those children through a measurer obtained from its parent container. measureChild
 * measures one child with behaviours and constraints given by the caller, while measureChildren
 * walks the whole widgets array using each child's own values. Both fill the single shared
 * measureRequest, hand it to the measurer and copy the measured results back onto the child.
 * Padding setters feed resolveRtlMargins, which derives the left and right margins from the left
 * and right paddings, so it should run after paddings are set. Subclasses supply layout.
 */
package app.constraint;

import app.measure.LayoutMeasure;

public abstract class WidgetContainer extends WidgetBase {

    /**
     * Reused for every measurement rather than allocated per child, so its measured fields are
     * only valid until the next call that fills it.
     */
    protected LayoutMeasure.MeasureRequest measureRequest = new LayoutMeasure.MeasureRequest();
    /**
     * Stays null until measureChild finds one through the parent chain; after that the lookup loop
     * is skipped.
     */
    LayoutMeasure.Measurer measurer = null;
    private int startPadding = 0;
    private int endPadding = 0;
    private int topPadding = 0;
    private int bottomPadding = 0;
    private int leftPadding = 0;
    private int rightPadding = 0;
    private int leftMargin = 0;
    private int rightMargin = 0;
    private boolean dirty = false;
    private int width = 0;
    private int height = 0;

    /**
     * Leaves both margins untouched when neither side padding is positive; otherwise it overwrites
     * any margin set earlier by the margin setters. Example: leftPadding 4, rightPadding 0 and
     * isRtl true give leftMargin 0 and rightMargin 4, while isRtl false gives 4 and 0.
     */
    public void resolveRtlMargins(boolean isRtl) {
        if (leftPadding > 0 || rightPadding > 0) {
            if (isRtl) {
                leftMargin = rightPadding;
                rightMargin = leftPadding;
            } else {
                leftMargin = leftPadding;
                rightMargin = rightPadding;
            }
        }
    }

    public void invalidateChildren() {
        // Only the first widgetsCount slots of widgets are visited, and null slots are skipped.
        int mNumChildren = widgetsCount;
        for (int i = 0; i < mNumChildren; i++) {
            ConstraintWidget child = widgets[i];
            if (child != null) {
                child.r0(true);
            }
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }


    public int getEndPadding() {
        return endPadding;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getStartPadding() {
        return startPadding;
    }

    public abstract void layout(int l, int t, int r, int b);

    protected void measureChild(ConstraintWidget child, ConstraintWidget.DimensionBehaviour widthBehavior, int widthConstraint, ConstraintWidget.DimensionBehaviour heightBehavior, int heightConstraint) {

        // take the measurer from the parent container
        while (measurer == null && H() != null) {
            measurer = ((ConstraintWidgetContainer) H()).X0();
        }
        // All four inputs are written before the call because the request object is shared; the
        // measured values are copied onto the child right after, including the baseline flag.
        measureRequest.widthBehavior = widthBehavior;
        measureRequest.heightBehavior = heightBehavior;
        measureRequest.widthConstraint = widthConstraint;
        measureRequest.heightConstraint = heightConstraint;
        measurer.b(child, measureRequest);
        child.F0(measureRequest.measuredWidth);
        child.i0(measureRequest.measuredHeight);
        child.h0(measureRequest.measuredHasBaseline);
        child.c0(measureRequest.measuredBaseline);
    }

    /**
     * A utility method that measures all the child widgets in the container.
     *
     * @return true if measure was possible
     */
    protected boolean measureChildren() {
        // Returns false without touching any child when P is null or its X0 yields null; this
        // lookup is repeated on each call and not cached in the measurer field.
        LayoutMeasure.Measurer parentMeasurer = null;
        if (P != null) {
            parentMeasurer = ((ConstraintWidgetContainer) P).X0();
        }
        if (parentMeasurer == null) {
            return false;
        } else {
            int mNumChildren = widgetsCount;
            for (int i = 0; i < mNumChildren; i++) {
                ConstraintWidget child = widgets[i];
                // Guideline children are never measured.
                if (child != null && !(child instanceof Guideline)) {
                    ConstraintWidget.DimensionBehaviour hBehavior = child.t(0);
                    ConstraintWidget.DimensionBehaviour vBehavior = child.t(1);
                    // A child is skipped only when both axes are MATCH_CONSTRAINT and neither
                    // child.l nor child.m_3 equals 1; if just one axis qualifies, the child is
                    // still measured.
                    boolean skip = hBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && child.l != 1
                            && vBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && child.m_3 != 1;
                    if (!skip) {
                        // Any MATCH_CONSTRAINT axis that reaches this point is requested as
                        // WRAP_CONTENT, so the measurer is never asked for MATCH_CONSTRAINT here.
                        if (hBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                            hBehavior = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                        }
                        if (vBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                            vBehavior = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                        }
                        measureRequest.widthBehavior = hBehavior;
                        measureRequest.heightBehavior = vBehavior;
                        // The values returned by the child's Q() and w() serve as the constraints,
                        // unlike measureChild where the caller supplies them.
                        measureRequest.widthConstraint = child.Q();
                        measureRequest.heightConstraint = child.w();
                        parentMeasurer.b(child, measureRequest);
                        child.F0(measureRequest.measuredWidth);
                        child.i0(measureRequest.measuredHeight);
                        child.c0(measureRequest.measuredBaseline);
                    }
                }
            } // done measuring children
            return true; // success
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    protected void setDirty(boolean isDirty) {
        dirty = isDirty;
    }

    /**
     * Only records the size; nothing here marks the container dirty or triggers a layout.
     */
    public void setMeasuredSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sets all six paddings but neither margin; call resolveRtlMargins afterwards to derive
     * margins.
     */
    public void setPaddings(int padding) {
        endPadding = padding;
        rightPadding = padding;
        leftPadding = padding;
        bottomPadding = padding;
        startPadding = padding;
        topPadding = padding;
    }

    @Override
    public void onContainerUpdate(ConstraintWidgetContainer container) {
        invalidateChildren();
    }

    public void setEndPadding(int paddingEnd) {
        endPadding = paddingEnd;
    }

    public void setRightPadding(int padding) {
        rightPadding = padding;
    }

    /**
     * Despite the parameter name, this writes topPadding and leftMargin, not startPadding.
     */
    public void setStartMargins(int paddingStart) {
        topPadding = paddingStart;
        leftMargin = paddingStart;
    }

    /**
     * Writes bottomPadding and rightMargin, leaving endPadding unchanged.
     */
    public void setEndMargins(int paddingEnd) {
        bottomPadding = paddingEnd;
        rightMargin = paddingEnd;
    }

    /**
     * Writes both margins and leftPadding only; rightPadding keeps its previous value, which a
     * later resolveRtlMargins will read.
     */
    public void setAllMargins(int padding) {
        rightMargin = padding;
        leftMargin = padding;
        leftPadding = padding;
    }

    public void setStartPadding(int paddingStart) {
        startPadding = paddingStart;
    }
}
