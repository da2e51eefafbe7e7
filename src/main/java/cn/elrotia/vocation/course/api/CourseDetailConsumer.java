package cn.elrotia.vocation.course.api;

import io.reactivex.functions.Function;

/**
 * Passes a loaded chapter detail to the repository and returns it unchanged.
 */
public  final class CourseDetailConsumer implements Function {

    public final CourseRepository repository;

    public CourseDetailConsumer(CourseRepository repository) {
        this.repository = repository;
    }

    /**
     * Throws ClassCastException unless given CourseChapterInfo; buildOutline runs for its effect
     * and the input passes through unchanged.
     */
    @Override
    public final Object apply(final Object input) {
        final CourseApi.CourseChapterInfo chapterInfo = (CourseApi.CourseChapterInfo)input;
        this.repository.buildOutline(chapterInfo);
        return chapterInfo;
    }
}
