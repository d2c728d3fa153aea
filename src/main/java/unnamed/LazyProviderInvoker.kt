/*
 * Each call reads both lazy holders, wraps the stored request in a ProviderCallback and returns
 * what the service's request returns.
 */
package unnamed

internal class LazyProviderInvoker(
    private val serviceLazy: LazyHolder<ProviderService>,
    private val argLazy: LazyHolder<Any>,
    private val callback: ProviderRequest
) : () -> Any? {
    override fun invoke(): Any? {
        return serviceLazy.value.request(ProviderCallback(callback), argLazy.value)
    }

    private class ProviderCallback(private val request: ProviderRequest) : ProviderCallbackApi {
    }
}
