package app.client.common.view.item;

import ue21ue49ub9c8ue21ue49ub9c8ub9acub9ac.ub9c8u30e9u30e9ub8e8ue21ue49ue21ue49ub9acue21ue49ub9ac.u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8.u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8.u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8.u30e9ub8e8ue21ue49ub9acu30e9ub8e8ub9c8.u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8;

/**
 * Fields are public and mutable, so callers may change type or name after construction.
 */
public class TypedOptionItem implements u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8 {
    public int type;
    public String name;

    @Override
    public int getItemType() { return type; }
    /**
     * Returns the same field as getItemType.
     */
    public int getType() { return type; }
    public String getName() { return name; }

    public TypedOptionItem(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Leaves name null, so getName returns null for items built this way.
     */
    public TypedOptionItem(int type) {
        this.type = type;
    }
}
