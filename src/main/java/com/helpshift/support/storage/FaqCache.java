package com.helpshift.support.storage;

import com.helpshift.support.Faq;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * FAQs fetched while the FAQ cache is in use, kept in memory by FAQ id instead of in the database.
 */
public class FaqCache {
    private final Map<String, Faq> faqs = new ConcurrentHashMap<>();

    public void put(Faq faq) {
        faqs.put(faq.getId(), faq);
    }

    /**
     * The cached FAQ with this id, or null.
     */
    public Object get(String faqId, String sectionId) {
        return faqId == null ? null : faqs.get(faqId);
    }
}
