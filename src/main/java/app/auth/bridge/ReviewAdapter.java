package app.auth.bridge;

import app.support.core.data.records.SupportRecord;

import com.helpshift.util.i0;
import com.helpshift.util.p0;

import app.migration.Uploader;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter implements Uploader {
    private ConversationStorage repository;

    public ReviewAdapter(final ConversationStorage repository) {
        this.repository = repository;
    }

    @Override
    public void upload(final List<SupportRecord> records) {
        // When i0.b holds for the list, nothing is written.
        if (i0.b(records)) {
            return;
        }

        List<SupportRecord> batch = new ArrayList<>();
        for (final SupportRecord record : records) {
            // Null records are dropped, along with records for which p0.b holds on key or value.
            // The rest keep their order.
            if (record == null || p0.b(record.key) || p0.b(record.value)) {
                continue;
            }
            batch.add(record);
        }

        // The batch may be empty and is still passed to storage.
        repository.insertSupportRecords(batch);
    }

    @Override
    public String mapName(String name) {
        if (p0.b(name)) {
            return null;
        }
        return repository.findValue(name);
    }
}
