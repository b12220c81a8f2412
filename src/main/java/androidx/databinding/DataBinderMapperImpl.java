package androidx.databinding;

/**
 * The mapper DataBindingUtil creates; it hands each layout on to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.solvito.wantiku.DataBinderMapperImpl());
  }
}
