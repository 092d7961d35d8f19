package fr.zenberel.modules.common.model.item;

/**
 * Item pointing at a module: its id is the source id of the module.
 */
public class Module extends BaseItem {

    public Module() {
    }

    public Module(int id) {
        setId(id);
        setType(DynamicType.MODULE);
    }
}
