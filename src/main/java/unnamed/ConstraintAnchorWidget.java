/*
 * Abstract per-orientation run of a layout widget in a dependency graph. startAnchor and endAnchor
 * hold positions and centerAnchor holds the size. The static helpers find the graph node that a
 * constraint anchor points at, and linkAnchors and connect wire edges between nodes.
 * applyConstraints resolves the size and then both positions once the two target nodes are
 * resolved. Subclasses supply the solver lifecycle methods.
 */
package unnamed;

public abstract class ConstraintAnchorWidget implements Dependency {

    public enum AnchorSide {
        NONE,
        START,
        END,
        CENTER
    }

    public ConstraintWidget owner;
    public ConstraintWidget.DimensionBehaviour dimensionBehaviour;
    public WidgetGroup runner;
    /**
     * Its value is used as this run's size in applyConstraints and getResolvedOffset, not as a
     * position.
     */
    public final DimensionDependency centerAnchor = new DimensionDependency(this);
    public final DependencyNode startAnchor = new DependencyNode(this);
    public final DependencyNode endAnchor = new DependencyNode(this);
    public int resolutionPass = 0;
    /**
     * Selects the sizing rule for MATCH_CONSTRAINT runs in applyConstraints: 0 fills the space, 1
     * wraps, 2 takes a percent of the parent, 3 follows a ratio.
     */
    public int constraintMode;
    public boolean resolved = false;
    public AnchorSide anchorSide = AnchorSide.NONE;

    /**
     * Wires the edge in both directions so that resolving to can notify from. The margin is stored
     * on from, so a later call overwrites it.
     */
    public static void linkAnchors(DependencyNode from, DependencyNode to, int margin) {
        from.targets.add(to);
        from.margin = margin;
        to.dependencies.add(from);
    }

    public ConstraintAnchorWidget(ConstraintWidget layoutWidget) {
      owner = layoutWidget;
    }

  public abstract void resetSolver();

  public abstract void updateSolver();

  public abstract void addToSolver();

  public abstract boolean isSolverReady();

    /**
     * Picks the node by the target anchor's type: LEFT and RIGHT go to the horizontal run, TOP and
     * BOTTOM to the vertical run, and BASELINE to the vertical baseline. It returns null when the
     * anchor has no target or the type is anything else.
     */
    public static DependencyNode anchorFor(ConstraintAnchor ref) {
        ConstraintAnchor otherRef = ref.target;
        if (otherRef != null) {
            ConstraintWidget p = otherRef.owner;
            ConstraintAnchor.Type t = otherRef.type;
            switch (t) {
                case LEFT:
                    return p.horizontalRun.startAnchor;
                case RIGHT:
                    return p.horizontalRun.endAnchor;
                case TOP:
                    return p.verticalRun.startAnchor;
                case BOTTOM:
                    return p.verticalRun.endAnchor;
                case BASELINE: {
                    return p.verticalRun.baseline;
                }
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Unlike anchorFor, the run is chosen by the orientation argument (0 horizontal) rather than
     * the anchor type. LEFT and TOP both give the start node, and baselines give null.
     */
    public static DependencyNode getTargetAnchor(ConstraintAnchor ref, int orientation) {
        ConstraintAnchor otherRef = ref.target;

        if (otherRef != null) {
            ConstraintWidget p = otherRef.owner;
            ConstraintAnchorWidget targetOrientation = orientation == 0 ? p.horizontalRun : p.verticalRun;
            ConstraintAnchor.Type t = otherRef.type;
            switch (t) {
                case LEFT:
                case TOP: {
                    return targetOrientation.startAnchor;
                }
                case RIGHT:
                case BOTTOM: {
                    return targetOrientation.endAnchor;
                }
                default:
                    break;
            }
        }
        return null;
    }

  @Override
  public void update(Dependency dependency) {
  }

  /**
   * start lists both target and this run's centerAnchor as targets and stores margin as
   * marginFactor with value as marginDependency. start is registered as a dependent of both target
   * and value, so a change in either reaches it.
   */
  public final void connect(DependencyNode start, DependencyNode target, int margin,
                               DimensionDependency value) {
    start.targets.add(target);
    start.targets.add(centerAnchor);
    start.marginFactor = margin;
    start.marginDependency = value;
    target.dependencies.add(start);
    value.dependencies.add(start);
  }

  /**
   * With a positive max, the result is min(max, width) and the min bound is not applied; otherwise
   * it is max(min, width). Example: width 50, minWidth 80, max 0 gives 80; width 150, max 100
   * gives 100; width 50, minWidth 80, max 100 gives 50.
   */
  public final int clampDimension(int width, int orientation) {
    int dimension = width;
    if (orientation == 0) {
      int max = owner.matchConstraintMaxWidth;
      int min = Math.max(owner.matchConstraintMinWidth, dimension);
      if (max > 0) {
        min = Math.min(max, dimension);
      }
      if (min != dimension) {
        dimension = min;
      }
    } else {
      int max = owner.matchConstraintMaxHeight;
      int min = Math.max(owner.matchConstraintMinHeight, dimension);
      if (max > 0) {
        min = Math.min(max, dimension);
      }
      if (min != dimension) {
        dimension = min;
      }
    }
    return dimension;
  }

  /**
   * Returns the resolved size, or 0 while the size is unknown.
   */
  public long getResolvedOffset() {
    if (centerAnchor.resolved) {
      return centerAnchor.value;
    }
    return 0;
  }

  public final void applyConstraints(ConstraintAnchor startReference,
                                      ConstraintAnchor endReference,
                                      int orientation) {
    DependencyNode startAnchor = anchorFor(startReference);
    DependencyNode endAnchor = anchorFor(endReference);

    // Nothing is computed until both target nodes have positions.
    if (!startAnchor.resolved || !endAnchor.resolved) {
      return;
    }
    // Example: start target at 0 with margin 10 gives 10, end target at 200 with margin 20 gives
    // 180, so distance is 170.
    int startWeight = startAnchor.value + startReference.getMargin();
    int endWeight = endAnchor.value - endReference.getMargin();
    int distance = endWeight - startWeight;

    // Only a MATCH_CONSTRAINT run whose size is still unknown is sized here; other runs must
    // already have a size.
    if (!centerAnchor.resolved && dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
      int value;
      switch (constraintMode) {
        case 0: {
          value = clampDimension(distance, orientation);
          centerAnchor.resolve(value);
          break;
        }
        case 1: {
          value = Math.min(clampDimension(centerAnchor.wrapValue, orientation), distance);
          centerAnchor.resolve(value);
          break;
        }
        case 3: {
          int dimWeight;
          // Skipped when both orientations are MATCH_CONSTRAINT in ratio mode, since neither size
          // could be derived from the other.
          if (owner.horizontalRun.dimensionBehaviour != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT || owner.horizontalRun.constraintMode != 3 || owner.verticalRun.dimensionBehaviour != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT || owner.verticalRun.constraintMode != 3) {
            DependencyNode reference = (orientation == 0) ? owner.verticalRun.centerAnchor
                : owner.horizontalRun.centerAnchor;

            if (reference.resolved) {
              float dimRatioRatio = owner.dimensionRatio;
              dimWeight = reference.value;
              // The other orientation's size is divided by the ratio for vertical and multiplied
              // for horizontal, rounded by adding 0.5. Example: height 100 with ratio 1.5 gives
              // width 150.
              if (orientation == 1) {
                value = (int) ((dimWeight / dimRatioRatio) + .5f);
              } else {
                value = (int) ((dimWeight * dimRatioRatio) + .5f);
              }
              centerAnchor.resolve(value);
            }
          }
          break;
        }
        case 2: {
          ConstraintWidget container = owner.parent; // parent or container
          if (container != null) {
            DependencyNode boundsAnchor = (orientation == 0) ? container.horizontalRun.centerAnchor
                : container.verticalRun.centerAnchor;
            if (boundsAnchor.resolved) {
              float boundsRatio = (orientation == 0) ? owner.matchConstraintPercentWidth : owner.matchConstraintPercentHeight;
              // Example: parent width 400 at 0.25 gives (int)(100 + 0.5) = 100, which is then
              // clamped.
              int value1 = (int) ((boundsAnchor.value * boundsRatio) + 0.5f);
              centerAnchor.resolve(clampDimension(value1, orientation));
            }
          }
          break;
        }
      }
    }
    // With no size, no positions can be set.
    if (!centerAnchor.resolved) {
      return;
    }
    int anchorDistance = centerAnchor.value;
    // When the size exactly fills the space, the ends sit on the margin-adjusted targets.
    if (anchorDistance == distance) {
      this.startAnchor.resolve(startWeight);
      this.endAnchor.resolve(endWeight);
      return;
    }
    float bias = (orientation == 0) ? owner.horizontalBiasPercent : owner.verticalBiasPercent;
    // When both references point at the same node, margins are dropped and the widget is centered
    // on it.
    if (startAnchor == endAnchor) {
      startWeight = startAnchor.value;
      endWeight = endAnchor.value;
      bias = 0.5f;
    }
    // Free space is split by bias. Example: start 10, end 180, size 100, bias 0.5 gives (int)(10 +
    // 0.5 + 70 × 0.5) = 45, and the end becomes 145.
    this.startAnchor.resolve((int) (startWeight + .5f
        + ((endWeight - startWeight - anchorDistance) * bias)));
    this.endAnchor.resolve(this.startAnchor.value + centerAnchor.value);

  }
}
