package app.support.core;

import app.search.repository.SearchRepository;

import com.helpshift.support.FaqManager;

/**
 * The FAQ search repository, over the FAQ manager.
 */
public class SearchRepositoryImpl implements SearchRepository {
    public SearchRepositoryImpl(FaqManager faqManager) {
    }
}
