package com.helpshift.util;

import java.util.ArrayList;

/**
 * A list of model objects, copied element by element by CollectionCopier.deepCopy.
 */
public class ModelList<T> extends ArrayList<T> {
}
