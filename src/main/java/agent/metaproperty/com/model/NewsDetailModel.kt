/*
 * Holds one news article's detail under its JSON snake_case keys, with related articles as
 * NewsModel items.
 */
package agent.metaproperty.com.model

class NewsDetailModel {
    var id: Int? = null
    var category_name: String? = null
    var title: String? = null
    var date_converted: String? = null
    var total_like: Int? = null
    var cover: String? = null
    /** The body, as HTML. */
    var info: String? = null
    var similiar_news: List<NewsModel>? = null
    var is_like: Int? = null
}
