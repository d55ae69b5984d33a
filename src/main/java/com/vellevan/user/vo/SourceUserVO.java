/*
 * Holds a seller's profile data: contact handles, a nested BaseUserVO, praise, stick and upload
 * counters and limits, shop name, main product types and account figures. It is a plain bean with
 * no behaviour beyond its accessors. Two getters, for guarantee and userType, turn an unset value
 * into 0, while the other boxed getters return null when unset. Bean introspection derives
 * property names from the accessor names, so some of them come out unusual: holder (from
 * getholder), isCollect, praise, and names with underscores such as uploaded_count.
 */
package com.vellevan.user.vo;

import com.vellevan.platform.vo.ProductTypeVO;

import java.util.List;

/**
 * 用户基础信息VO
 * 
 */
public class SourceUserVO {
	/**
	 * Read through the static getSerialversionuid method.
	 */
	private static final long serialVersionUID = 2834195161970346972L;
	/**
	 * ID
	 */
	private String id;
	/**
	 * 用户信息
	 */
	private BaseUserVO user;
	
	/**
	 * 手艺人Id
	 */
	private String bid;
	
	/**
	 * QQ
	 */
	private String qq;
	
	/**
	 * 微信
	 */
	private String wx;
	
	/**
	 * 个人简介
	 */
	private String description;
	
	/**
     * 当前等级
     */
	private Integer state;
	
	/**
     * 过期时间 
     */
	private Long expires;
	
	/**
     * 点过次数 
     */
    private Integer praises;
    
    private Integer stickNum;
	
	private Integer uploadLimit;
	private Integer stickLimit;
	
	/**
     * 有无保证金 
     */
	private Integer guarantee;
	/**
     * 点没点过赞 		
     */
	private Integer hasPraise;
	
	/**
     * 时间戳
     */
	private Long created_time;
	
    /**
     * 店面名称 
     */
	private String stall_name;
	

	
    /**
     * 微信头像
     */
	private String merchantIconUrl;
	  /**
	   * Primitive, so it defaults to false. It is kept apart from the Integer field hasPraise,
	   * which stays null until set.
	   */
	  private boolean praise;
	
	/**
     * 基本资料是否收集 
     */
	private boolean isCollect;
	
    /**
	 * 主营分类
	 */
	private List<ProductTypeVO> mainTypes;
    /**
     * 总上传数量
     */
    private Integer totalUploadCount;
   
    /**
     * 年商量
     */
    private Integer yearCustomer;
    /**
     * 发货量
     */
    private Integer sendMonth;
    /**
     * 店员号
     */
    private  String phone;
    
    /**
     * 推广人数
     */
    private Integer sponsor;
	 
 
    
    /**
     * 上传总数 
     */
	private Integer uploaded_count;
    
    /**
     * 持有人
     */
    private String holder;
    /**
     * 商家类型，0正常 商家，1假商家
     */
    private Integer userType;
    
	/*
     *开户月数
     */
    private Integer openMonth;
	
	
	
	
	public Integer getOpenMonth() {
		return openMonth;
	}

	public void setOpenMonth(Integer openMonth) {
		this.openMonth = openMonth;
	}

	/**
	 * The lower-case accessor names still give a bean property named holder. Code that calls
	 * getHolder or setHolder will not find these methods.
	 */
	public  String getholder() {
		return holder;
	}

	public void setholder(String  holder) {
		this.holder =  holder;
	}
    
	public Integer getStickLimit() {
		return stickLimit;
	}

	public void setStickLimit(Integer stickLimit) {
		this.stickLimit = stickLimit;
	}

	public Integer getStickNum() {
		return stickNum;
	}

	public void setStickNum(Integer stickNum) {
		this.stickNum = stickNum;
	}

	/**
	 * Stores and returns the same BaseUserVO instance, so changes made through the returned object
	 * show up in this VO.
	 */
	public BaseUserVO getUser() {
        return user;
    }

    public void setUser(BaseUserVO user) {
        this.user = user;
    }

    public Integer getUploadLimit() {
		return uploadLimit;
	}

	public void setUploadLimit(Integer uploadLimit) {
		this.uploadLimit = uploadLimit;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public Integer getPraises() {
        return praises;
    }

    public void setPraises(Integer praises) {
        this.praises = praises;
    }

    public Long getExpires() {
		return expires;
	}

	public void setExpires(Long expires) {
		this.expires = expires;
	}

	public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getGuarantee() {
        // An unset or null guarantee reads as 0, so callers can unbox the result without a null
        // check. The field itself still holds null, so setGuarantee(null) followed by
        // getGuarantee() yields 0.
        return guarantee==null?0:guarantee;
    }

    public void setGuarantee(Integer guarantee) {
        this.guarantee = guarantee;
    }

    /**
     * The getter name keeps the underscore, so the bean property is uploaded_count. It is separate
     * from totalUploadCount, which has its own field and accessors.
     */
    public Integer getUploaded_count() {
        return uploaded_count;
    }

    public void setUploaded_count(Integer uploaded_count) {
        this.uploaded_count = uploaded_count;
    }

    /**
     * Static, so bean introspection, which considers only instance methods, does not report it as
     * a property.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public Integer getSponsor() {
        return sponsor;
    }

    public void setSponsor(Integer sponsor) {
        this.sponsor = sponsor;
    }
    
	/**
	 * Returns a primitive boolean under a get-prefixed name, so the property is exposed as
	 * isCollect and reads false until set.
	 */
	public boolean getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	/**
	 * The getter and setter keep the snake_case field name, so the property is created_time. The
	 * same holds for stall_name below.
	 */
	public Long getCreated_time() {
		return created_time;
	}

	public void setCreated_time(Long created_time) {
		this.created_time = created_time;
	}

	public String getStall_name() {
		return stall_name;
	}

	public void setStall_name(String stall_name) {
		this.stall_name = stall_name;
	}

	public List<ProductTypeVO> getMainTypes() {
		return mainTypes;
	}

	public void setMainTypes(List<ProductTypeVO> mainTypes) {
		this.mainTypes = mainTypes;
	}

	public Integer getYearCustomer() {
		return yearCustomer;
	}

	public void setYearCustomer(Integer yearCustomer) {
		this.yearCustomer = yearCustomer;
	}

	public Integer getSendMonth() {
		return sendMonth;
	}

	public void setSendMonth(Integer sendMonth) {
		this.sendMonth = sendMonth;
	}

	public Integer getTotalUploadCount() {
		return totalUploadCount;
	}

	public void setTotalUploadCount(Integer totalUploadCount) {
		this.totalUploadCount = totalUploadCount;
	}

	/**
	 * Uses the is-prefix form allowed for a primitive boolean, so the bean property is praise.
	 */
	public boolean isPraise() {
		return praise;
	}

	public void setPraise(boolean praise) {
		this.praise = praise;
	}
	public String getMerchantIconUrl() {
		return merchantIconUrl;
	}

	public void setMerchantIconUrl(String merchantIconUrl) {
		this.merchantIconUrl = merchantIconUrl;
	}

	public Integer getUserType() {
		// Applies the same null-to-0 default as getGuarantee, so an unset userType reads as 0.
		return userType == null?0:userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	/**
	 * No default is applied here, unlike praise: this returns null until setHasPraise is called.
	 */
	public Integer getHasPraise() {
		return hasPraise;
	}

	public void setHasPraise(Integer hasPraise) {
		this.hasPraise = hasPraise;
	}
	
}
