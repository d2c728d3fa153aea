/*
 * Runs one of three fixed actions on its argument, picked by the mode set at construction and
 * applied to the delegate given with it.
 */
package unnamed;

import com.unity3d.ads.core.data.repository.AndroidDiagnosticEventRepository;

import gatewayprotocol.v1.DiagnosticEventRequestOuterClass;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.json.JsonElement;

/**
 * Function whose behaviour is chosen by {@link #mode}.
 */
public final class DispatchFunction implements Function {
    public final int mode;
    public final Object delegate;

    public DispatchFunction(Object delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only 0 and 1 have their own case; any other mode, such as 2, builds a polymorphic
        // descriptor.
        switch (mode) {
            case 0:
                JsonTreeWriter extractor = ((JsonTreeWriter) delegate);
                JsonElement element = (JsonElement) obj;
                // Stores the element under the last entry of the writer's tag stack.
                extractor.putElement(CollectionUtils.lastOf(extractor.tagStack), element);
                return Unit.INSTANCE;
            case 1:
                return AndroidDiagnosticEventRepository.e(((AndroidDiagnosticEventRepository) delegate),
                        ((DiagnosticEventRequestOuterClass.DiagnosticEvent) obj));
            default:
                PolymorphicType type = (PolymorphicType) this.delegate;
                DescriptorBuilder builder = (DescriptorBuilder) obj;
                builder.element("type", StringDescriptor.INSTANCE);
                // The value slot is a contextual descriptor named after the base class, so a base
                // class Foo gives kotlinx.serialization.Polymorphic<Foo>.
                builder.element("value", SerialDescriptors.build("kotlinx.serialization.Polymorphic<" + type.baseClass.getSimpleName() + ">", DescriptorKinds.Contextual.INSTANCE, new SerialDescriptor[0]));
                AnnotationList annotations = type.annotations;
                builder.annotations = annotations;
                return Unit.INSTANCE;
        }
    }
}
