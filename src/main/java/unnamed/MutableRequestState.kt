/*
 * Holds headers, a cache policy, a payload, interceptors and a typed attribute map; the tracker
 * and the mapping table live in that map, and copyFrom pulls another instance's state into this
 * one.
 */
package unnamed

class MutableRequestState : InterceptorProvider {
    val requestHeaders: HeaderStore = HeaderStore(0)
    var policy: CachePolicy = CachePolicy.DEFAULT

    private val interceptorList: InterceptorList = InterceptorList(0)
    var payload: Any = EmptyBody
        private set
    private var scope: CoroutineScopeRef = ScopeFactory.create()
    private val attributes = AttributeMap()

    fun setTracker(tracker: Tracker?) {
        if (tracker != null) {
            attributes.put(AttributeKeys.TRACKER, tracker)
        } else {
            attributes.remove(AttributeKeys.TRACKER)
        }
    }

    fun putMapping(request: MappingKey, value: MappingValue) {
        // The mapping table is created in the attributes on first use and reused afterwards.
        val mapping = attributes.computeIfAbsent(MappingKeys.MAPPING, MapFactory(0)) as MutableMap<*, *>
        (mapping as MutableMap<MappingKey, MappingValue>)[request] = value
    }

    fun updatePolicy(policy: CachePolicy) {
        this.policy = policy
    }

    public override fun getInterceptors(): InterceptorList {
        return interceptorList
    }

    /**
     * Policy, payload and tracker are replaced, headers and interceptors are merged into the
     * existing ones, and other's attributes overwrite same-keyed ones while keys found only here
     * stay.
     */
    fun copyFrom(other: MutableRequestState) {
        policy = other.policy
        payload = other.payload
        setTracker(other.attributes.get(AttributeKeys.TRACKER))

        val target = requestHeaders
        HeaderMerger.merge(target, other.requestHeaders)
        target.names = target.names
        InterceptorMerger.merge(interceptorList, other.interceptorList)

        val otherAttributes = other.attributes
        for (key in (otherAttributes.keys() as List<*>)) {
            val key2 = key as AttributeKey<Any>
            attributes.put(key2, otherAttributes.valueOf(key2))
        }
    }
}
