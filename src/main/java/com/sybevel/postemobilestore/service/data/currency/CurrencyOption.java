package com.sybevel.postemobilestore.service.data.currency;

/**
 * Currency variant whose equality is decided by description only.
 */
public class CurrencyOption extends Currency2 {
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CurrencyOption) && !(obj instanceof Currency2))
            return false;
        Currency2 currency2 = (Currency2) obj;
        return currencyDescription != null ? currencyDescription.equals(currency2.currencyDescription) : false;
    }
}
