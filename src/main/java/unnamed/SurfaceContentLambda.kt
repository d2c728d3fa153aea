/*
 * A two-argument function object that captures every surface argument and calls
 * SurfaceComposables.surface with them and the supplied composer each time it is invoked.
 */
package unnamed

/**
 * Calls [SurfaceComposables.surface] with the captured arguments.
 */
class SurfaceContentLambda(@JvmField val content: ZeroArgFunction<UnitResult>, @JvmField val colors: SurfaceStyle, @JvmField val enabled: Boolean, @JvmField val shape: OutlineShape, @JvmField val containerColor: Long, @JvmField val contentColor: Long, @JvmField val border: StrokeSpec?, @JvmField val elevation: Float, @JvmField val interaction: InteractionHandle, @JvmField val modifier: ComposableBlock, @JvmField val flags: Int) : LambdaBase(2), TwoArgFunction<ComposerHandle, Int, UnitResult> {
    override fun invoke(composer: ComposerHandle, changedFlags: Int): UnitResult {
        // The incoming changedFlags are ignored; the captured flags get bit 1 forced on, so flags
        // 6 are passed as 7.
        val changed = flags or 1
        SurfaceComposables.surface(content, colors, enabled, shape, containerColor, contentColor, border, elevation, interaction, modifier, composer, changed)
        return UnitResult
    }
}
