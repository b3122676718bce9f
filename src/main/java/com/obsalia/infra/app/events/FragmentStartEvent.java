package com.obsalia.infra.app.events;

import android.support.annotation.Nullable;

import com.obsalia.infra.app.FragmentFactory;

/**
 * Posted when a fragment made by FragmentFactory starts, so the activity knows which one shows.
 */
public class FragmentStartEvent {

    @Nullable
    public final FragmentFactory.Type fragmentType;

    public FragmentStartEvent(@Nullable FragmentFactory.Type fragmentType) {
        this.fragmentType = fragmentType;
    }
}
