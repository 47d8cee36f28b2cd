/*
 * Impressum module config that adds nothing to the base class and builds no bundle;
 * generateIntentBundle returns null.
 */
package ch.nth.mediasegment.data.config;

import android.os.Bundle;

import ch.nth.mediasegment.data.base.ModuleAbstract;

public class NTHGenericImpressumModule extends ModuleAbstract{


    @Override
    public Bundle generateIntentBundle() {
        return null;
    }

}
