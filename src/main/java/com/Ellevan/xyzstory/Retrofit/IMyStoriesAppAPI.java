/*
 * Retrofit interface for the stories backend; Common.getAPI creates it against the stories base
 * URL, so every path here is resolved relative to that URL. Each call returns an RxJava Observable
 * that sends the request when subscribed, and callers choose the threads through subscribeOn and
 * observeOn. The GET calls take no arguments; every POST is form-encoded, and each argument is
 * sent as the form field named in its annotation. Replies are typed either as one RequestModel, as
 * lists of model objects, or as a list of comments.
 */
package com.Ellevan.xyzstory.Retrofit;

import com.Ellevan.xyzstory.Model.CategoryModel;
import com.Ellevan.xyzstory.Model.CommentModel;
import com.Ellevan.xyzstory.Model.RequestModel;
import com.Ellevan.xyzstory.Model.SliderItem;
import com.Ellevan.xyzstory.Model.StoriesModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface IMyStoriesAppAPI {

    @GET("getCategories.php")
   Observable<List<CategoryModel>> getListOfCategory() ;

    /**
     * Sends only the story id as the form field id.
     */
    @FormUrlEncoded
    @POST("addView.php")
    Observable<RequestModel> addView(@Field("id") int id);


    @GET("getStories.php")
    Observable<List<StoriesModel>> getListOfStories();

    @GET("getAllImages.php")
    Observable<List<SliderItem>> getListOfImages();

    /**
     * The Java parameter id is sent under the field name cat, with from and to as two more fields.
     */
    @FormUrlEncoded
    @POST("getStoriesByCategory.php")
    Observable<List<StoriesModel>> getListOfStoriesByCategory(@Field("cat") int id,@Field("from") int from, @Field("to") int to);

    /**
     * Takes the same from and to fields as the category query, but no category.
     */
    @FormUrlEncoded
    @POST("getAllStories.php")
    Observable<List<StoriesModel>> getAllStories(@Field("from") int from,@Field("to") int to);

    /**
     * Both id and count come from the caller; this method derives neither.
     */
    @FormUrlEncoded
    @POST("likeStory.php")
    Observable<RequestModel> like(@Field("id") int id,@Field("count") int count);

    @FormUrlEncoded
    @POST("disLikeStory.php")
    Observable<RequestModel> disLike(@Field("id") int id,@Field("count") int count);

    /**
     * The Java name story_id is sent as the field id; index goes as a second field.
     */
    @FormUrlEncoded
    @POST("getDescription.php")
    Observable<List<StoriesModel>> getDescription(@Field("id") int story_id, @Field("index") int index);

    @FormUrlEncoded
    @POST("searchStories.php")
    Observable<List<StoriesModel>> searchStories(@Field("name") String query);

    @FormUrlEncoded
    @POST("comment.php")
    Observable<RequestModel> comment(@Field("id") int story_id,@Field("name") String name,@Field("comment") String msg);

    @FormUrlEncoded
    @POST("getComments.php")
    Observable<List<CommentModel>> getAllComments(@Field("id") int story_id);


    @FormUrlEncoded
    @POST("getPreviousDescription.php")
    Observable<List<StoriesModel>> getPreviousPageDescription(@Field("id") int story_id, @Field("index") int index);

    /**
     * Sends page beside id and index; goToEndPage sends only id and index.
     */
    @FormUrlEncoded
    @POST("goToPage.php")
    Observable<List<StoriesModel>> goToPage(@Field("id") int story_id, @Field("index") int index, @Field("page") int pageNum);

    @FormUrlEncoded
    @POST("goToEnd.php")
    Observable<List<StoriesModel>> goToEndPage(@Field("id") int story_id, @Field("index") int index);



}
