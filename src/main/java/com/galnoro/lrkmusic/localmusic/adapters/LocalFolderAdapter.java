/*
 * Adapts a one-argument folder click callback to ItemAdapter's (item, position) listener, dropping
 * the position; setFolders just replaces the shown items.
 */
package com.galnoro.lrkmusic.localmusic.adapters;

import com.galnoro.lrkmusic.localmusic.model.MusicFolderModel;
import com.galnoro.utils.ItemAdapter;

import java.util.List;
import java.util.function.Consumer;

public class LocalFolderAdapter extends ItemAdapter<MusicFolderModel> {

    public LocalFolderAdapter(Consumer<MusicFolderModel> clickListener) {
        super((folder, position) -> clickListener.accept(folder));
    }

    public void setFolders(List<MusicFolderModel> folders) {
        setItems(folders);
    }
}
