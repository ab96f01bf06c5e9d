/*
 * Holds a set of nullable text fields, each reachable both directly and through a non-null String
 * property or a get/set function pair that reads and writes that same field, so a value written
 * one way is seen the other.
 */
package com.example.libsoft1

class PlayerModel {
    var TITLE: String? = null
        var imsgh: String? = null
        var Authorh: String? = null
        var CallNoh: String? = null
        var Editionh: String? = null
        var Imprinth: String? = null
        var Yearh: String? = null
        var Subjecth: String? = null

    var iname: String? = null
    var icode: String? = null
    var AccNo: String? = null


    /**
     * Reading before anything is set gives the text "null", since toString on a null String?
     * returns that word rather than an empty string.
     */
    var names: String
        get() = TITLE.toString()
        set(Title) {
            TITLE = Title
        }
    /**
     * this.AccNo is needed because the setter parameter has the same name as the field.
     */
    var _acc_no: String
        get() = AccNo.toString()
        set(AccNo) {
            this.AccNo = AccNo
        }
    var author: String
        get() = Authorh.toString()
        set(Author) {
            Authorh = Author
        }
    var imprint: String
        get() = Imprinth.toString()
        set(Imprint) {
            Imprinth = Imprint
        }
    var year: String
        get() = Yearh.toString()
        set(Year) {
            Yearh = Year
        }
    var subject: String
        get() = Subjecth.toString()
        set(Subject) {
            Subjecth = Subject
        }
    var callNo: String
        get() = CallNoh.toString()
        set(CallNo) {
            CallNoh = CallNo
        }
    var edition: String
        get() = Editionh.toString()
        set(Edition) {
            Editionh = Edition
        }

    /**
     * icode, iname and imsgh use explicit functions instead of properties; their getters likewise
     * return "null" when unset.
     */
    fun seticode(myicode: String) {
        icode = myicode
    }

    fun geticode(): String = icode.toString()

    fun setiname(myiname: String) {
        iname = myiname
    }

    fun getiname(): String = iname.toString()


    fun setimsgh(myimsg: String) {
        imsgh = myimsg
    }

    fun getimsg(): String = imsgh.toString()


}
