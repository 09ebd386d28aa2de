/*
 * Describes how FAQs are narrowed: a type string plus an array of section ids. When the given type
 * is not one of the three values in FilterTypes.types, the filter falls back to a default type.
 * Equality and hashing cover the type and the array contents.
 */
package com.helpshift.support;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

import app.bridge.StringDecoder;

public class FaqFilter implements Serializable {
    private static final long serialVersionUID = 0;
    private String type;
    private String[] sectionIds;

    public FaqFilter(final String type, final String[] sectionIds) {
        super();
        // Starts from the default and keeps the argument only when it is in the allowed set, so an
        // unknown type is never stored.
        this.type = StringDecoder.decode(327);
        if (FilterTypes.types.contains(type)) {
            this.type = type;
        }
        this.sectionIds = sectionIds;
    }

    public String getType() {
        return this.type;
    }

    public String[] getSectionIds() {
        return this.sectionIds;
    }

    @Override
    public boolean equals(final Object o) {
        // Arrays.equals compares element by element, so two filters built from different arrays
        // with the same ids are equal.
        return o instanceof FaqFilter && this.type.equals(((FaqFilter)o).type) && Arrays.equals(this.sectionIds, ((FaqFilter)o).sectionIds);
    }

    @Override
    public int hashCode() {
        // Combines the type hash with the content hash of the array, matching the fields that
        // equals compares.
        return 31 * this.type.hashCode() + Arrays.hashCode(this.sectionIds);
    }

    static {
        StringDecoder.register(FaqFilter.class, 143);
    }

    public static class FilterTypes {
        public static final HashSet<String> types;

        static {
            // Built once when the class loads and shared by every constructor check.
            types = createTypes();
        }

        private static HashSet<String> createTypes() {
            final HashSet<String> set = new HashSet<String>();
            set.add(StringDecoder.decode(4056));
            set.add(StringDecoder.decode(4057));
            set.add(StringDecoder.decode(4058));
            return set;
        }
    }
}
