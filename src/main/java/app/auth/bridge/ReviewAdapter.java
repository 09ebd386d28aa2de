package app.auth.bridge;

import app.support.core.request.UploadItem;

import com.helpshift.util.ListUtils;
import com.helpshift.util.StringUtils;

import app.migration.Uploader;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter implements Uploader {
    private ConversationStorage repository;

    public ReviewAdapter(final ConversationStorage repository) {
        this.repository = repository;
    }

    @Override
    public void upload(final List<UploadItem> records) {
        // When ListUtils.isEmpty holds for the list, nothing is written.
        if (ListUtils.isEmpty(records)) {
            return;
        }

        List<UploadItem> batch = new ArrayList<>();
        for (final UploadItem record : records) {
            // Null records are dropped, along with records for which StringUtils.isBlank holds on key or value.
            // The rest keep their order.
            if (record == null || StringUtils.isBlank(record.key) || StringUtils.isBlank(record.value)) {
                continue;
            }
            batch.add(record);
        }

        // The batch may be empty and is still passed to storage.
        repository.insertSupportRecords(batch);
    }

    @Override
    public String mapName(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        return repository.findValue(name);
    }
}
