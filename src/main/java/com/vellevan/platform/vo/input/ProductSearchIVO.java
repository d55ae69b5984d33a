/*
 * Carries the parameters of a product search request: type, category, bazaar and user filters, two
 * property maps, and paging state in a PagerVO. It only holds data. The typeId and bazaarId
 * setters skip blank input, so a blank call after a real one leaves the earlier value in place.
 */
package com.vellevan.platform.vo.input;

import com.vellevan.vo.AbstractVO;
import com.vellevan.vo.PagerVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品搜索查询输入对象
 * 
 * @package com.vellevan.platform.vo.input
 * @file ProductSearchIVO.java
 */
public class ProductSearchIVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	
    /**
     * 如果typeId有值，则搜索此手艺分类下的商品数量
     */
    private String typeId;
    /**
     * 主营分类Id
     */
    private String cid;
    
    
    /**
     * Starts as an empty mutable map, so callers can add entries through getProperties without
     * calling the setter. setProperties can replace it with any map, including null.
     */
    private Map<String, String> properties = new HashMap<String, String>();
    /**
     * 排序属性
     */
    private Map<String, String[]> properties1 = new HashMap<>();

    public Map<String, String[]> getProperties1() {
		return properties1;
	}

	public void setProperties1(Map<String, String[]> properties1) {
		this.properties1 = properties1;
	}

	private String bazaarId;
    private PagerVO pager;
    private String filterUid;
    /**
     * Boxed flag that defaults to false, so getFilter returns false rather than null until
     * setFilter is called.
     */
    private Boolean filter= false;
    
    
    
    /**
     * Creates the PagerVO eagerly, so getPager is non-null on a new object until setPager replaces
     * it.
     */
    public ProductSearchIVO() {
        this.pager = new PagerVO();
    }

    /**
     * @return the typeId
     */
    public String getTypeId() {
        return typeId;
    }

    /**
     * @param typeId
     *            the typeId to set
     */
    public void setTypeId(String typeId) {
        // Null or whitespace-only input is ignored. For example, setTypeId("  ") after
        // setTypeId("7") leaves "7", so this setter cannot clear the field.
        if (typeId != null && !"".equals(typeId.trim())) {
            this.typeId = typeId;
        }
    }

    /**
     * @return the properties
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * @param properties
     *            the properties to set
     */
    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * @return the bazaarId
     */
    public String getBazaarId() {
        return bazaarId;
    }

    /**
     * @param bazaarId
     *            the bazaarId to set
     */
    public void setBazaarId(String bazaarId) {
        // Unlike setTypeId, there is no trim here: null and "" are ignored, but " " is stored as
        // given.
        if (bazaarId != null && !"".equals(bazaarId)) {
            this.bazaarId = bazaarId;
        }
    }

    /**
     * @return the pager
     */
    public PagerVO getPager() {
        return pager;
    }

    /**
     * @param pager
     *            the pager to set
     */
    public void setPager(PagerVO pager) {
        this.pager = pager;
    }

	public String getFilterUid() {
		return filterUid;
	}

	public void setFilterUid(String filterUid) {
		this.filterUid = filterUid;
	}

	public Boolean getFilter() {
		return filter;
	}

	public void setFilter(Boolean filter) {
		this.filter = filter;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}


   
}
