package androidx.databinding;

/**
 * What the data-binding compiler generates: the mapper DataBindingUtil loads, handing on to the
 * app's own mapper.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.sellelin.slambook.DataBinderMapperImpl());
    }
}
