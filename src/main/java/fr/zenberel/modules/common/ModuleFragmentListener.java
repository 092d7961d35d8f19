package fr.zenberel.modules.common;

/**
 * Hosts the module fragments: opens a new one or pops the given number of them.
 */
public interface ModuleFragmentListener {

    void removeFragment(int depth);

    void openFragment(AbstractModuleFragment fragment);
}
