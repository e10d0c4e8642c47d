// Stand-in for Android's storage provider behind the folder picker (ACTION_OPEN_DOCUMENT_TREE),
// which a host without a device does not have: a provider of the documents contract over a local
// folder, with only what DocumentFile's calls reach (find, list, create file and folder, delete,
// open for read and write). It extends ContentProvider, not DocumentsProvider, because Robolectric's
// ContentResolver hands queries to the pre-Android-O form that DocumentsProvider refuses.
// A document id is a path below the app's files folder: "storage", "storage/PDF CCP", ...
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LocalDocumentsProvider extends ContentProvider {
    public static final String ROOT_ID = "storage";
    private static final String EXTRA_URI = "uri";
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_FLAGS};

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(String documentId) {
        return new File(getContext().getFilesDir(), documentId);
    }

    /** A document's row, or with a children URI (".../document/ID/children") its children's rows. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String documentId = DocumentsContract.getDocumentId(uri);
        // Only the five columns above are ever filled; any other column the caller asks for, such
        // as last modified, stays null, whereas the platform's provider fills it.
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        if ("children".equals(uri.getLastPathSegment())) {
            String[] names = file(documentId).list();
            if (names != null) for (String name : names) addRow(result, documentId + "/" + name);
        } else if (file(documentId).exists()) {
            addRow(result, documentId);
        }
        return result;
    }

    private void addRow(MatrixCursor result, String documentId) {
        File f = file(documentId);
        result.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_DISPLAY_NAME, f.getName())
                .add(Document.COLUMN_MIME_TYPE, mimeType(f))
                .add(Document.COLUMN_SIZE, f.length())
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE
                        | (f.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE));
    }

    private static String mimeType(File f) {
        // A file's type is always application/octet-stream here, whereas the platform's provider
        // derives it from the file's extension.
        return f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream";
    }

    @Override
    public String getType(Uri uri) {
        return mimeType(file(DocumentsContract.getDocumentId(uri)));
    }

    /** DocumentsContract.createDocument and deleteDocument arrive here. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable(EXTRA_URI);
        String documentId = DocumentsContract.getDocumentId(uri);
        Bundle out = new Bundle();
        if ("android:createDocument".equals(method)) {
            String childId = documentId + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
            File child = file(childId);
            try {
                // A name that is already taken fails here, whereas the platform's provider makes
                // the new name unique.
                if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))
                        ? !child.mkdirs() : !child.createNewFile()) {
                    throw new IllegalStateException("Already there: " + childId);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            out.putParcelable(EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, childId));
        } else if ("android:deleteDocument".equals(method)) {
            if (!delete(file(documentId))) throw new IllegalStateException("Not deleted: " + documentId);
        } else {
            throw new UnsupportedOperationException(method);
        }
        return out;
    }

    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File child : children) delete(child);
        return f.delete();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Documents are created through call()");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Documents are written through openFile()");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Documents are deleted through call()");
    }
}
