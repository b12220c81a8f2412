package app.secure;

import android.content.Context;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.FileDataSource;

public class ContextDataSourceFactory implements DataSource.Factory {
    private final Context context;

    public ContextDataSourceFactory(Context context) {
        this.context = context;
    }

    @Override
    public DataSource createDataSource() {
        DataSource dataSource = new FileDataSource();
        return new DecryptingDataSource(dataSource);
    }
}
