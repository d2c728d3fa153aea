/*
 * Lazily supplies one of two values, chosen by type. Type 0 returns the target descriptor's child
 * serializers, and any other type asks the services registry through ServiceProvider.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

import kotlinx.serialization.KSerializer;

public final class SerializersProvider implements NoArgFunction {
    public final int type;
    public final Object target;

    public SerializersProvider(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        Object target = this.target;
        Object result;
        switch(type) {
            case 0:
                // A null serializer, or a null child array, falls back to the shared empty array,
                // so callers never get null from this branch.
                SerializerWithChildren serializer = ((GeneratedDescriptor)target).serializer;
                if (serializer != null) {
                    KSerializer[] children = serializer.childSerializers();
                    if (children != null) {
                        return children;
                    }
                }

                result = SerializerArrays.EMPTY;
                break;
            default:
                result = ServiceProvider.U0((ServicesRegistry)target);
        }

        return result;
    }
}
