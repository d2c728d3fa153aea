/*
 * Function that points a DescriptorBuilder's entries at the owner's list, so both share the same
 * list object, and returns VoidResult.INSTANCE.
 */
package unnamed;

import java.util.List;

public final class ListBinder implements Function {
    public final DescriptorSource owner;

    public ListBinder(DescriptorSource owner) {
        this.owner = owner;
    }

    @Override public Object invoke(Object arg0) {
        DescriptorBuilder cfg = (DescriptorBuilder) arg0;
        cfg.getClass(); // inlined use check

        List list = owner.entries;
        // A null list throws here, before cfg is changed.
        list.getClass(); // inlined use check

        cfg.entries = list;
        return VoidResult.INSTANCE;
    }
}
