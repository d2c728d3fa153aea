/*
 * Finds a serializer for a Kotlin type, checking caches first and resolving afresh on a miss. Type
 * arguments are gathered first, and any star projection ends the search with null. Caching depends
 * on the case: types without arguments use the plain or nullable cache, and generic types use the
 * parametrized caches unless the module supports generics itself. A miss tries the class's
 * compiled serializer, then the module, then an interface fallback. Only a freshly resolved result
 * is wrapped for nullability.
 */
package unnamed

import kotlin.reflect.KType
import kotlinx.serialization.KSerializer

object SerializerLookup {
    @Suppress("UNCHECKED_CAST")
    fun findSerializer(
        serializersModule: SerializerRegistry,
        kType: KType,
        failOnMissing: Boolean
    ): KSerializer<Any>? {
        val kclass = TypeClassifiers.kclassOf(kType)
        val isNullable = kType.isMarkedNullable
        val arguments = kType.arguments
        // A projection with no type is a star projection, which is reported and makes the whole
        // lookup return null.
        val typeArgs = ArrayList<KType>(CollectionSizes.sizeOrDefault(arguments, 10))
        for (projection in arguments) {
            val argType = projection.type
            if (argType != null) {
                typeArgs.add(argType)
                continue
            }
            TypeErrors.report(projection.type, "Star projections in type arguments are not allowed, but had ")
            return null
        }
        val noArgs = EmptyTypeArgs.instance
        var serializer: KSerializer<Any>?

        if (typeArgs.isEmpty()) {
            // An interface that the module can serialize bypasses the cache, so the module's
            // serializer wins over any cached one.
            if (KClassMapping.javaClassOf(kclass).isInterface && serializersModule.lookupSerializer(
                    kclass,
                    noArgs
                ) != null
            ) {
                // An interface with a serializer in the module skips the cache
                serializer = null
            } else {
                val cache = SerializerCaches.plain
                // The nullable cache is chosen here, so its hits are returned as they are and are
                // not wrapped again below.
                serializer = (if (isNullable) SerializerCaches.nullable.get(kclass) else SerializerCaches.plain.get(
                    kclass
                )) as KSerializer<Any>?
            }
        } else if (!serializersModule.hasGenericSupport()) {
            val cache = SerializerCaches.plain
            val result = if (isNullable) SerializerCaches.parametrizedNullable.get(kclass, typeArgs) else SerializerCaches.parametrized.get(
                kclass,
                typeArgs
            )
            // A cached failure counts as a miss, and resolution is retried below.
            serializer = (if (result is Outcome.Failure) null else result) as KSerializer<Any>?
        } else {
            serializer = null
        }

        if (serializer != null) {
            return serializer
        }

        // No cached serializer: resolve one from the class or the module
        if (typeArgs.isEmpty()) {
            serializer = (SerializerResolution.compiledSerializer(kclass)
                ?: serializersModule.lookupSerializer(kclass, noArgs)
                ?: if (KClassMapping.javaClassOf(kclass).isInterface) {
                    InterfaceSerializer(kclass)
                } else null) as KSerializer<Any>?
        } else {
            // When any argument serializer cannot be found this returns null, and the lookup fails
            // without trying the module or the fallback.
            val argSerializers = SerializerResolution.serializersForArguments(
                serializersModule,
                typeArgs,
                failOnMissing
            ) ?: return null

            serializer = (SerializerResolution.parametrizedSerializer(
                kclass,
                argSerializers,
                ArgumentsProvider(typeArgs)
            )
                ?: serializersModule.lookupSerializer(kclass, argSerializers)
                ?: if (KClassMapping.javaClassOf(kclass).isInterface) {
                    InterfaceSerializer(kclass)
                } else null) as KSerializer<Any>?
        }

        if (serializer != null) {
            // A nullable type such as `Foo?` gets its resolved serializer wrapped; a non-null type
            // gets it unchanged.
            return if (isNullable) NullableSerializers.nullable(serializer) as KSerializer<Any> else serializer
        }
        return null
    }

}
