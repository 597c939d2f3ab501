/*
 * Shared string constants: one API key value and the key names for post fields (id, name initials,
 * name, country, question and detail).
 */
package `in`.brarato.pcosguide.Base

class Base {

   companion object {
       const val API_KEY = "YOUR_API_KEY"
       const val POST_ID = "id"
       const val POST_NAME_INITALS = "post_name_initials"
       const val POST_NAME = "post_name"
       const val POST_COUNTRY = "post_country"
       const val POST_QUESTION = "post_question"
       const val POST_DETAIL = "post_detail"


   }
}
