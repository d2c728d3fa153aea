/*
 * Function that registers five named elements on a DescriptorBuilder in the order JsonPrimitive,
 * JsonNull, JsonLiteral, JsonObject, JsonArray, each as a DeferredDescriptor around its own
 * factory, and returns VoidResult.INSTANCE.
 */
package unnamed;

public final class JsonTypeAdapterRegistrar implements Function {

    @Override public Object invoke(Object arg0) {
        DescriptorBuilder builder = (DescriptorBuilder) arg0;
        // A null builder throws NullPointerException here, before any element is added.
        builder.getClass(); // inlined use check

        // Primitive type adapters
        DeferredDescriptor wrapper =
                new DeferredDescriptor(new PrimitiveDescriptorFactory());
        builder.element("JsonPrimitive", wrapper);

        DeferredDescriptor nullAdapter =
                new DeferredDescriptor(new NullDescriptorFactory());
        builder.element("JsonNull", nullAdapter);

        DeferredDescriptor literalAdapter =
                new DeferredDescriptor(new SwitchingDescriptorFactory(0));
        builder.element("JsonLiteral", literalAdapter);

        // Complex type adapters
        DeferredDescriptor objectAdapter =
                new DeferredDescriptor(new ObjectDescriptorFactory());
        builder.element("JsonObject", objectAdapter);

        DeferredDescriptor arrayAdapter =
                new DeferredDescriptor(new MultiDescriptorFactory(1));
        builder.element("JsonArray", arrayAdapter);

        // The builder is changed in place; the return value carries no data.
        return VoidResult.INSTANCE;
    }
}
