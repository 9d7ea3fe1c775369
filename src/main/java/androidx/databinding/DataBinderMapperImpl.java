package androidx.databinding;

/**
 * Stands in for the mapper the data-binding compiler generates (no Gradle here); DataBindingUtil
 * creates it and asks the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Every lookup is passed to the app's mapper, the only one added here.
        addMapper(new com.app.filmywood.DataBinderMapperImpl());
    }
}
