/*
 * Holds a name and phone pair, null until assigned.
 */
package agent.metaproperty.com.model

class PicModel {
    var fullname: String? = null
    var phone: String? = null
}
