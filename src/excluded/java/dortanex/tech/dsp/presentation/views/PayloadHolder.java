/*
 * Pairs a payload string with an AdContext in two final fields that only the constructor sets.
 */
package dortanex.tech.dsp.presentation.views;

import dortanex.tech.dsp.unfiled.AdContext;

public final class PayloadHolder {

    public final String payload;
    public final AdContext context;

    public PayloadHolder(final String payload, final AdContext context) {
        this.payload = payload;
        this.context = context;
    }
}
