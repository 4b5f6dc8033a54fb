package com.zenretec.library.util.di;

/**
 * Implemented by hosts that hand a dependency component to their fragments.
 */
public interface HasComponent<C> {

    C getComponent();
}
