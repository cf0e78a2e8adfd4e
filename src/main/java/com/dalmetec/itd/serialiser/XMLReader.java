package com.dalmetec.itd.serialiser;

import com.dalmetec.console.AConsole;
import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.ITDClassRegister;
import com.dalmetec.itd.ITDContainerClass;
import com.dalmetec.itd.ITDProperty;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/********************************************************************
 * Really simple document object model reader for use by the ITD 
 * system.
 */

public class XMLReader
{
	/**
	 * Stays null when the file is null or fails to parse, and loadElements then returns null.
	 */
	private Element m_pRootElement = null;
	
	/** The loaded objects by their elements. */
	private final LinkedHashMap<Element, ITDClass<?>> m_mapObjects = new LinkedHashMap<>();
	
	/****************************************************************************
	 * Constructor
	 * @param pFile File to load into the tree.
	 */
	
	public XMLReader( File pFile )
	{
		
		// Check that pFile is not null
		
		if ( pFile == null )
		{
			// A null file is reported and the reader is left empty.
			AConsole.app_error( "pFile is null in XMLReader.XMLReader( File pFile )" );
			return;
		}
		
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();	
		try
		{
			// Do not resolve external entities or load external DTDs.
			dbFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			// Entity expansion and DTD loading are turned off, so a document only reads from the
			// file it is given.
			dbFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			dbFactory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			dbFactory.setExpandEntityReferences( false );
			
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			try
			{
				Document doc = dBuilder.parse( pFile );
				// Only the root element is kept; the Document is not stored.
				m_pRootElement = doc.getDocumentElement();
			}
			
			catch (SAXException ex)
			{
				// A parse error leaves m_pRootElement null, so the later load returns null.
				AConsole.app_error( "SAXException exception in XMLReader.XMLReader( File pFile )" );
				AConsole.debug_info( ex );
			}
			
			catch ( IOException ex)
			{
				AConsole.app_error( "IO exception in XMLReader.XMLReader( File pFile )" );
				AConsole.debug_info( ex );
			}
		}
		
		catch ( ParserConfigurationException ex )
		{
			AConsole.app_error( "ParserConfigurationException exception in XMLReader.XMLReader( File pFile )" );
			AConsole.debug_info( ex );
		}
	}
	
	/***********************************************************************************************************
	 * Loads the attributes from pNode into pObject.
	 * @param pNode The node to load from.
	 * @param pObject The object to populate the attributes of.
	 */
	
	protected void loadAttributes( Element pNode, ITDClass<?> pObject )
	{
		// This is quite nice and simple, enumerate the ITDClasses attributes and copy the
		// ones that exists from pNode.
		
		ITDProperty[] pProperties = pObject.getProperties();
		
		for ( ITDProperty pProperty : pProperties )
		{
		    // getAttribute returns an empty string for a missing attribute, which is why
		    // hasAttribute is checked next.
		    String szPropertyValue = pNode.getAttribute( pProperty.getName() );
		    
		    // Only attributes present in the element are applied; any other property keeps the
		    // value the new object's constructor gave it.
		    if ( pNode.hasAttribute( pProperty.getName() ) )
		        pProperty.setFromString( szPropertyValue );    
		}
	}
	
	/********************************************************************************************************************************************
	 * Loads the child elements of pNode, using the class register pClassRegister and add them to pParent.
	 * @param pNode The node to load from.
	 * @param pClassRegister The class register used to decide what object to create for each child element.
	 * @param pParent The parent object.
	 */
	
	protected void loadElements( Element pNode, ITDClassRegister pClassRegister, ITDContainerClass<?> pParent )
	{
		// Enumerate each of the child elements in this node and create the objects they represent. Load the
		// objects from the element.
		
		// Enumerate the child nodes.

		Node pChildNode = pNode.getFirstChild();
		
		// While we have some
		
		while ( pChildNode != null )
		{
			// Is this element a node type we are expecting..
			
			if ( pChildNode.getNodeType() == Node.ELEMENT_NODE )
			{
			    // Yes it is, create the element and add it to the parent.
			   
				// Get the class name of the object
				
				Element pChildElement = (Element) pChildNode;
				// The element's tag name is the key looked up in the class register.
				String szNodeName = pChildElement.getNodeName(); 
				
				// Now get the corresponding class from the class register and create an instance of
				// it.
				
				Class<?> pClass = pClassRegister.getRegisteredClass( szNodeName );
				
				if ( pClass == null )
				{
				    // An element with no registered class is skipped along with all of its
				    // children; loading goes on with the next sibling.
				    AConsole.debug_error( "No registered class found for "  + szNodeName );
				}
				else
				{
				    ITDClass<?> pNewClass = null;
				
				    try
				    {
				        // Each registered class needs a public no-argument constructor.
				        pNewClass = (ITDClass<?>) pClass.getConstructor().newInstance();
				    }
				    
				    catch ( IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException  | InstantiationException | IllegalAccessException ex )
				    {
				        AConsole.app_error( "Could not create new instance of element " + pClass.getName() );
				        AConsole.debug_info( ex );
				        // The sibling is advanced before continue, because continue skips the
				        // advance at the end of the loop.
				        pChildNode = pChildNode.getNextSibling();
				        continue;
				    }
				
				    // The way we treat child nodes is to test if the new object is a container, if not treat it
				    // as a primivite and don't attempt to get the children we know it can't have. Otherwise just
				    // attempt to load nothing.
				
				    try
				    {
				        // An object that is not a container fails this cast and the exception is
				        // swallowed, so its child elements are not read. An exception thrown
				        // inside the nested load leaves that subtree partly loaded, and is reported.
				        ITDContainerClass<?> pChildContainer = (ITDContainerClass<?> ) pNewClass;
				        loadElements( pChildElement, pClassRegister, pChildContainer);
				    }
				
				    catch( Exception ex  )
				    {
				        if ( pNewClass instanceof ITDContainerClass )
				        {
				            AConsole.app_error( "Could not load the children of element " + pClass.getName() );
				            AConsole.debug_info( ex );
				        }
				    }

				    // Load attributes of the child node into this object, once its children are
				    // there for the values that are kept in them.
				
				    loadAttributes( pChildElement, pNewClass );
				    m_mapObjects.put( pChildElement, pNewClass );

				    // Add the new class to our current parent containter.

				    pParent.add( pNewClass );                 
				}
			}
			
			// Move to the next child
			
			pChildNode = pChildNode.getNextSibling();
		}
	}
	
	/**************************************************************************************************************************
	 * Loads the tree from m_pRootElement. The class register must know the class expected at the head of the tree.
	 * @param pClassRegister The class register used to decide what object to create for each element.
	 * @return The root container, or null if it could not be loaded.
	 */
	
	public ITDContainerClass<?> loadElements( ITDClassRegister pClassRegister )
	{
	    // Check that pClassRegistry is set
	    
	    if ( pClassRegister == null )
	    {
	        AConsole.debug_error( "XMLReader.loadElements called with pClassRegister == null" );
	        return null;
	    }
	    
	    // No document was loaded, so there is nothing to build.
	    if ( m_pRootElement == null )
	        return null;
	    
	    // Get the xml root node of the document
	    
	    Element pRootNode = m_pRootElement;
	    
	    // Compare it to the class register and get the corresponding class.
	    
	    String szRootNodeName = pRootNode.getNodeName();
	    // The root element is looked up with getRegisteredRootClass, which is separate from the
	    // lookup used for child elements.
	    Class<?> pClass = pClassRegister.getRegisteredRootClass( szRootNodeName );
	    
	    if ( pClass == null )
	    {
	        AConsole.app_error( "No root class registered!" );
	        return null;
	    }
	    
	    // Create new instance of that root class, in this implementation the root class must always be a container, hence the typecast.
	    
	    ITDContainerClass<?> pNewContainer;
	    
	    try
	    {
	        // The root class must have a public no-argument constructor and must be a container.
	        pNewContainer = (ITDContainerClass<?>) pClass.getConstructor().newInstance();
	    }
	    
	    catch ( IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException  | InstantiationException | IllegalAccessException ex )
	    {
	        AConsole.app_error( "Could not create new instance of root element " + pClass.getName() );
	        AConsole.debug_info( ex );
	        return null;
	    }

	    // Load the children, and the attributes of the node into the class.
	    
		loadElements( pRootNode, pClassRegister, pNewContainer );
		// The root's attributes are loaded after its children, the same order used for each child
		// element.
	    loadAttributes( pRootNode, pNewContainer );
	    m_mapObjects.put( pRootNode, pNewContainer );
	    
	    // Objects derived from others are linked to them again. Then all attributes are loaded a
	    // second time, as some values can only be set once the types and the other properties of
	    // their object are in place (an enumeration value, a value within a range).
	    
	    NodeList pElements = pRootNode.getOwnerDocument().getElementsByTagName( "*" );
	    for ( Map.Entry<Element, ITDClass<?>> pEntry : m_mapObjects.entrySet() )
	    {
	        if ( pEntry.getKey().hasAttribute( XMLWriter.TYPE_ATTRIBUTE ) )
	        {
	            ITDClass<?> pType = m_mapObjects.get( pElements.item( Integer.parseInt( pEntry.getKey().getAttribute( XMLWriter.TYPE_ATTRIBUTE ) ) ) );
	            if ( pType != null )
	                pEntry.getValue().setType( pType );
	        }
	    }
	    // Set again, now that the kind can be taken from the type of every type.
	    for ( ITDClass<?> pObject : m_mapObjects.values() )
	        if ( pObject.getType() != pObject )
	            pObject.setType( pObject.getType() );
	    // This last pass goes in the reverse of the order read: a type, read before the objects
	    // derived from it, is set after them, so a value it shares with them (a static's) is its own.
	    ArrayList<Map.Entry<Element, ITDClass<?>>> alEntries = new ArrayList<>( m_mapObjects.entrySet() );
	    Collections.reverse( alEntries );
	    for ( Map.Entry<Element, ITDClass<?>> pEntry : alEntries )
	        loadAttributes( pEntry.getKey(), pEntry.getValue() );
		return pNewContainer;
	}
}
