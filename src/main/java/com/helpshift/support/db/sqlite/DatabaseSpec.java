package com.helpshift.support.db.sqlite;

import app.storage.migration.Migration;
import app.storage.migration.MigrationConfig;

import java.util.Collections;
import java.util.List;

/**
 * Config of the FAQ database (FAQs, sections and search pages), version 1. It lists no create or
 * drop statements, so the stores that use it stop at their first statement.
 */
public class DatabaseSpec implements MigrationConfig {

    @Override
    public List<String> getCreateStatements() {
        return Collections.emptyList();
    }

    @Override
    public String getDatabaseName() {
        return "support_faq.db";
    }

    @Override
    public List<String> getDropStatements() {
        return Collections.emptyList();
    }

    /**
     * Version 1 is the first schema, so no stored version has upgrade steps.
     */
    @Override
    public List<Migration> getMigrations(int version) {
        return Collections.emptyList();
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getTag() {
        return DatabaseSpec.class.getSimpleName();
    }
}
