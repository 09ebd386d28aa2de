/*
 * Faq storage operations: lookups by id, by section or by both, listing every id, tag-style
 * filtering, saving, deleting and setting a helpful value, implemented over SQLite by FaqDatabase.
 */
package com.helpshift.support.storage;

import com.helpshift.support.Faq;
import com.helpshift.support.FaqFilter;

import java.util.List;

public interface FaqDao {
    Faq findById(String id);
    List<String> getAllIds();
    List<Faq> findBySectionFiltered(String sectionPublishId, FaqFilter filter);
    List<Faq> findBySection(String sectionPublishId);
    void deleteById(String id);
    List<Faq> filterByTags(List<Faq> faqs, FaqFilter filter);
    int updateHelpful(String id, Boolean helpful);
    void save(Faq faq);
    Faq findByIdAndSection(String faqId, String sectionPublishId);
}
