package app.support.core;

import app.search.repository.SearchRepository;

import com.helpshift.support.FaqManager;

/**
 * The FAQ search repository; it keeps nothing (the FAQ manager its caller passes is not held).
 */
public class SearchRepositoryImpl implements SearchRepository {
    public SearchRepositoryImpl(FaqManager faqManager) {
    }
}
