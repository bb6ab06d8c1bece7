/*
 * Models a list option with a display name and an integer type that getItemType reports, letting a
 * multi-type adapter choose each row's layout.
 */
package app.client.common.view.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TypedOptionItem implements MultiItemEntity {
    public int type;
    public String name;

    @Override
    public int getItemType() { return type; }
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
